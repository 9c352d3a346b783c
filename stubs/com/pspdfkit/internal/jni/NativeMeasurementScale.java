package com.pspdfkit.internal.jni;

/**
 * Stand-in for the PDF engine's measurement scale: {@code valueFrom} {@code unitFrom} on the page
 * stand for {@code valueTo} {@code unitTo} in the real world.
 */
public final class NativeMeasurementScale {

    final NativeUnitFrom unitFrom;
    final double valueFrom;
    final NativeUnitTo unitTo;
    final double valueTo;

    public NativeMeasurementScale(NativeUnitFrom unitFrom, double valueFrom, NativeUnitTo unitTo, double valueTo) {
        this.unitFrom = unitFrom;
        this.valueFrom = valueFrom;
        this.unitTo = unitTo;
        this.valueTo = valueTo;
    }
}
