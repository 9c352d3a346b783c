package com.pspdfkit.annotations.measurements;

import androidx.annotation.NonNull;

/** The scale of a measurement: a length on the page (valueFrom unitFrom) stands for valueTo unitTo. */
public class Scale {

    /** Units of length on the page. */
    public enum UnitFrom { IN, MM, CM, PT }

    /** Units of the measured length. */
    public enum UnitTo { IN, MM, CM, PT, FT, M, YD, KM, MI }

    public final float valueFrom;
    @NonNull
    public final UnitFrom unitFrom;
    public final float valueTo;
    @NonNull
    public final UnitTo unitTo;

    public Scale(float valueFrom, @NonNull UnitFrom unitFrom, float valueTo, @NonNull UnitTo unitTo) {
        this.valueFrom = valueFrom;
        this.unitFrom = unitFrom;
        this.valueTo = valueTo;
        this.unitTo = unitTo;
    }
}
