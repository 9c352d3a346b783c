package com.pspdfkit.internal.core

import com.pspdfkit.annotations.measurements.Scale
import com.pspdfkit.internal.jni.NativeMeasurementScale
import com.pspdfkit.internal.jni.NativeUnitFrom
import com.pspdfkit.internal.jni.NativeUnitTo

/** The engine's form of a measurement scale; the units have the same names on both sides. */
internal fun Scale.scaleToNativeMeasurementScale() = NativeMeasurementScale(
    NativeUnitFrom.valueOf(unitFrom.name),
    valueFrom.toDouble(),
    NativeUnitTo.valueOf(unitTo.name),
    valueTo.toDouble(),
)
