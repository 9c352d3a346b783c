package com.pspdfkit.annotations.sound;

/** The encoding of a sound annotation's samples (/E). */
public enum AudioEncoding {
    /**
     * MU_LAW and A_LAW are the logarithmic 8-bit companding encodings of G.711.
     */
    RAW, SIGNED, MU_LAW, A_LAW
}
