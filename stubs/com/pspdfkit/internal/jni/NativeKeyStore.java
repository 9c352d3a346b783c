package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's key store for signing, which needs a licence feature refused here. */
public abstract class NativeKeyStore {
}
