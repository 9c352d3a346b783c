package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's kinds of PDF object (native code that can't be had here). */
public enum NativePDFObjectType {
    BOOLEAN, INTEGER, DOUBLE, NAME, STRING, ARRAY, DICTIONARY
}
