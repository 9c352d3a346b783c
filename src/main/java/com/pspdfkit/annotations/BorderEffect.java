package com.pspdfkit.annotations;

/** The border effect of an annotation (/BE /S). */
public enum BorderEffect {
    /**
     * getBorderEffect indexes these by the engine's value, so NO_EFFECT must stay first and CLOUDY
     * second.
     */
    NO_EFFECT, CLOUDY
}
