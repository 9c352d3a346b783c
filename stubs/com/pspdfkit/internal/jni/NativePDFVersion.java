package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's PDF version (native code that can't be had here). */
public final class NativePDFVersion {

    private final byte majorVersion;
    private final byte minorVersion;

    public NativePDFVersion(byte majorVersion, byte minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public byte getMajorVersion() {
        return majorVersion;
    }

    public byte getMinorVersion() {
        return minorVersion;
    }
}
