package com.pspdfkit.annotations;

import java.util.EnumSet;

/** The PDF annotation flags (/F), in the order of their bits. */
public enum AnnotationFlags {
    INVISIBLE, HIDDEN, PRINT, NOZOOM, NOROTATE, NOVIEW, READONLY, LOCKED, TOGGLENOVIEW, LOCKEDCONTENTS;

    /**
     * Bit n of /F maps to the flag with ordinal n, so the constants must keep their order.
     * Example: bits 0b100 give PRINT.
     */
    static EnumSet<AnnotationFlags> fromPdfBits(int bits) {
        final EnumSet<AnnotationFlags> flags = EnumSet.noneOf(AnnotationFlags.class);
        for (AnnotationFlags flag : values()) {
            if ((bits & (1 << flag.ordinal())) != 0) {
                flags.add(flag);
            }
        }
        return flags;
    }
}
