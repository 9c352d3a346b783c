package com.pspdfkit.annotations.measurements

/** How a measurement value is rounded: to decimal places, or to fractions of an inch. */
enum class MeasurementPrecision {
    /**
     * The _DP constants round to that many decimal places: TWO_DP shows 3.14159 as 3.14.
     */
    WHOLE, ONE_DP, TWO_DP, THREE_DP, FOUR_DP,
    WHOLE_INCH, HALVES_INCH, QUARTERS_INCH, EIGHTHS_INCH, SIXTEENTHS_INCH
}
