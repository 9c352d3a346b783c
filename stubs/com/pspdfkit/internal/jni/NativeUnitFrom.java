package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's page units of a measurement scale, in the order of the flatbuffer UnitFrom. */
public enum NativeUnitFrom {
    IN, MM, CM, PT
}
