package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's handle on one document source. */
public abstract class NativeDocumentProvider {
}
