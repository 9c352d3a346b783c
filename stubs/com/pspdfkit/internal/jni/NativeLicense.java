package com.pspdfkit.internal.jni;

import java.util.EnumSet;

/**
 * Stand-in for the PDF engine's native licence check, which can't be had here. No key is made
 * and nothing passes it: every feature is refused and no signature feature is available.
 */
public final class NativeLicense {

    private static final NativeLicense LICENSE = new NativeLicense();

    private NativeLicense() {
    }

    public static NativeLicense license() {
        return LICENSE;
    }

    public boolean supportsFeatures(EnumSet<NativeLicenseFeatures> features) {
        return false;
    }

    public NativeSignatureFeatureAvailability signatureFeatureAvailability() {
        return NativeSignatureFeatureAvailability.NONE;
    }
}
