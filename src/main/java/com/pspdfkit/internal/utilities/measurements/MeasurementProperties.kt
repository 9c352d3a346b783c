package com.pspdfkit.internal.utilities.measurements

import com.pspdfkit.annotations.measurements.MeasurementMode
import com.pspdfkit.annotations.measurements.MeasurementPrecision
import com.pspdfkit.annotations.measurements.Scale

/** What a measurement's value is formatted with: its scale, precision, mode and optional second unit. */
internal data class MeasurementProperties(
    val scale: Scale,
    val precision: MeasurementPrecision,
    val mode: MeasurementMode,
    val secondaryUnit: SecondaryMeasurementUnit? = null,
)

/** A second unit the value is also shown in, with its own precision. */
internal data class SecondaryMeasurementUnit(
    val unit: Scale.UnitTo,
    val precision: MeasurementPrecision,
)
