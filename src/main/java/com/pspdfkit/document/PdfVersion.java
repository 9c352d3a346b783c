package com.pspdfkit.document;

import androidx.annotation.NonNull;

/** A PDF version, such as 1.7, with the longest encryption key it allows. */
public class PdfVersion {

    private final int majorVersion;
    private final int minorVersion;

    public PdfVersion(int majorVersion, int minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    /** In bits: 40 before PDF 1.4, 128 up to PDF 1.6 and 256 from PDF 1.7 on. */
    public int getMaxEncryptionKeyLength() {
        // For example, 1.3 gives 40, 1.4 and 1.6 give 128, and 1.7 and 2.0 give 256.
        if (majorVersion == 1 && minorVersion < 4) {
            return 40;
        }
        // Reached for version 1 only with a minor of 4 to 6, since lower minors returned above.
        if (majorVersion == 1 && minorVersion < 7) {
            return 128;
        }
        return 256;
    }

    @NonNull
    @Override
    public String toString() {
        return majorVersion + "." + minorVersion;
    }
}
