package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's kinds of processing error (native code that can't be had here). */
public enum NativeProcessorErrorType {
    UNKNOWN, CANCELLED, OUTPUT_FAILED
}
