package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's document permissions (native code that can't be had here). */
public enum NativeDocumentPermissions {
    ANNOTATIONS_AND_FORMS, FILL_FORMS
}
