package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's hash algorithms for signing. */
public enum NativeHashAlgorithm {
    MD5, SHA160, SHA224, SHA256, SHA384, SHA512
}
