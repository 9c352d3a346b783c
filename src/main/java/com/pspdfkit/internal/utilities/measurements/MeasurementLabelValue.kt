package com.pspdfkit.internal.utilities.measurements

/**
 * The label and the raw value are kept together so callers can compare numbers without parsing the
 * text.
 */
internal data class MeasurementLabelValue(
    /**
     * Formatted measurement label according to the value.
     */
    val label: String,
    /**
     * Value of the measurement.
     */
    val value: Float,
)
