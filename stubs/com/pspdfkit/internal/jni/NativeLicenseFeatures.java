package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's native licence feature list: the features that are asked for. */
public enum NativeLicenseFeatures {
    ACRO_FORMS,
    ANNOTATION_EDITING,
    ANNOTATION_REPLIES,
    CONTENT_EDITING,
    DOCUMENT_EDITING,
    ELECTRONIC_SIGNATURES,
    MEASUREMENT_TOOLS,
    REDACTION
}
