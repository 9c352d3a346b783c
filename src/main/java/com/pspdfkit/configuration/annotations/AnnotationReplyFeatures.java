package com.pspdfkit.configuration.annotations;

/** Whether annotation replies are shown and can be written. */
public enum AnnotationReplyFeatures {
    /**
     * PdfConfiguration always reports ENABLED; it never returns DISABLED.
     */
    ENABLED,
    DISABLED
}
