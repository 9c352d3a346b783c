package com.pspdfkit.annotations.measurements;

/** How precisely a measured value is shown: decimal places, or fractions of an inch. */
public enum MeasurementPrecision {
    WHOLE, ONE_DP, TWO_DP, THREE_DP, FOUR_DP, WHOLE_INCH, HALVES_INCH, QUARTERS_INCH, EIGHTHS_INCH, SIXTEENTHS_INCH
}
