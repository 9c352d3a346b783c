package com.pspdfkit.configuration.forms;

/** The screen orientation the signature picker is shown in. */
public enum SignaturePickerOrientation {
    /**
     * AUTOMATIC is the default in PdfConfiguration and in the activity builder.
     */
    AUTOMATIC, LOCKED_LANDSCAPE, UNLOCKED
}
