package com.pspdfkit.internal.jni;

/**
 * Stand-in for the PDF engine's document data store (native code that can't be had here), which
 * keeps the {@link NativeDocumentData} of documents; nothing is asked of it here.
 */
public final class NativeDocumentDataStore {
}
