package com.pspdfkit.annotations;

/** How an annotation's colours mix with the page beneath it (the PDF blend modes). */
public enum BlendMode {
    NORMAL, MULTIPLY, SCREEN, OVERLAY, DARKEN, LIGHTEN, COLOR_DODGE, COLOR_BURN, SOFT_LIGHT, HARD_LIGHT, DIFFERENCE, EXCLUSION
}
