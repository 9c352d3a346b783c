package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's kinds of measurement snap points. */
public enum NativeSnapPointType {
    POINT, END_POINT, MID_POINT, INTERSECTION
}
