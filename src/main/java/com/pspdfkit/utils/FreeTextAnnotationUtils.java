package com.pspdfkit.utils;

/** Helpers for sizing free text annotations to their text. */
public final class FreeTextAnnotationUtils {

    /** How one side of a text box follows its text: kept, fitted to the text, or only grown. */
    public enum ScaleMode {
        FIXED, SCALE, EXPAND
    }

    private FreeTextAnnotationUtils() {
    }
}
