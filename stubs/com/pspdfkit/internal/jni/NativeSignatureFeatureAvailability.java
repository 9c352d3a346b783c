package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's native signature availability as the licence reports it. */
public enum NativeSignatureFeatureAvailability {
    NONE,
    LEGACYSIGNATURES,
    ELECTRONICSIGNATURES
}
