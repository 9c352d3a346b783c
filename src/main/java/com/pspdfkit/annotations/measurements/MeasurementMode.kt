package com.pspdfkit.annotations.measurements

/** What a measurement annotation measures. */
enum class MeasurementMode { DISTANCE, PERIMETER, AREA }
