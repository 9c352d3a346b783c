package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's measurement units, in the order of the flatbuffer UnitTo. */
public enum NativeUnitTo {
    IN, MM, CM, PT, FT, M, YD, KM, MI
}
