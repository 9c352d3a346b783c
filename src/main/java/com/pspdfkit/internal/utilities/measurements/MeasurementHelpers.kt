/*
 * Turns measurement geometry into display labels: view points become PDF points, which go with the
 * native form of the Scale to NativeMeasurementCalculator for an area or distance chosen by
 * MeasurementMode, and Formatter.format renders the result into a MeasurementLabelValue holding
 * both text and number. Circles pass a width and height instead of points, and smaller helpers map
 * annotation types to modes, build unit suffixes and copy a Scale with one field replaced.
 */
package com.pspdfkit.internal.utilities.measurements

import android.graphics.Matrix
import android.graphics.PointF
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.measurements.MeasurementMode
import com.pspdfkit.annotations.measurements.Scale
import com.pspdfkit.annotations.measurements.Scale.UnitFrom
import com.pspdfkit.annotations.measurements.Scale.UnitTo
import com.pspdfkit.internal.core.scaleToNativeMeasurementScale
import com.pspdfkit.internal.jni.NativeMeasurementCalculator
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.utilities.toArrayList
import kotlin.math.abs

/**
 * Returns null for an empty point list; otherwise the mode picks the area or the distance
 * calculation, with PERIMETER sharing the distance call with DISTANCE.
 */
internal fun pdfPointsToMeasurementLabelValue(measurementProperties: MeasurementProperties, pdfPoints: List<PointF>): MeasurementLabelValue? {
    if (pdfPoints.isEmpty()) {
        return null
    }
    val scale = measurementProperties.scale
    val nativePdfPoints = pdfPoints.toArrayList()
    val nativeScale = scale.scaleToNativeMeasurementScale()
    val measurementResultValue = when (measurementProperties.mode) {
        MeasurementMode.AREA -> NativeMeasurementCalculator.getMeasurementArea(nativePdfPoints, nativeScale)
        MeasurementMode.DISTANCE, MeasurementMode.PERIMETER -> NativeMeasurementCalculator.getMeasurementDistance(nativePdfPoints, nativeScale)
    }

    // A NaN result is shown and returned as 0, so the formatter never receives NaN.
    val value = if (measurementResultValue.isNaN()) 0.0 else measurementResultValue
    return MeasurementLabelValue(Formatter.format(measurementProperties, value.toFloat()), value.toFloat())
}

internal fun circleSizeToAreaLabelValue(measurementProperties: MeasurementProperties, width: Float, height: Float): MeasurementLabelValue {
    val scale = measurementProperties.scale
    val nativeScale = scale.scaleToNativeMeasurementScale()
    // Absolute values make a box with negative width or height give the same area; unlike the
    // point path, this result is not checked for NaN.
    val measurementResultValue = NativeMeasurementCalculator.getMeasurementCircularArea(abs(width).toDouble(), abs(height).toDouble(), nativeScale)

    val value = measurementResultValue.toFloat()
    return MeasurementLabelValue(Formatter.format(measurementProperties, value), value)
}

/**
 * Each view point is mapped to PDF coordinates with the matrix and page scale before delegating;
 * an empty list returns null without using the matrix.
 */
internal fun viewPointsToMeasurementLabelValue(measurementProperties: MeasurementProperties, pageScale: Float, viewPoints: List<PointF>, viewPointsToPdfPointsTransformationMatrix: Matrix): MeasurementLabelValue? {
    if (viewPoints.isEmpty()) {
        return null
    }

    val pdfPoints = ArrayList<PointF>()
    for (point in viewPoints) {
        pdfPoints.add(TransformationUtils.getUnscaledViewPointAsPdfPoint(point, viewPointsToPdfPointsTransformationMatrix, pageScale))
    }
    return pdfPointsToMeasurementLabelValue(measurementProperties, pdfPoints)
}

/**
 * Null means the annotation type has no measurement mode.
 */
internal fun getMeasurementModeFromAnnotationType(annotationType: AnnotationType): MeasurementMode? {
    return when (annotationType) {
        AnnotationType.LINE -> MeasurementMode.DISTANCE
        AnnotationType.POLYLINE -> MeasurementMode.PERIMETER
        AnnotationType.POLYGON -> MeasurementMode.AREA
        AnnotationType.CIRCLE -> MeasurementMode.AREA
        AnnotationType.SQUARE -> MeasurementMode.AREA
        else -> null
    }
}

internal fun isMeasurementValueBasedOnBoundingBox(annotationType: AnnotationType): Boolean {
    return annotationType == AnnotationType.SQUARE || annotationType == AnnotationType.CIRCLE
}

/**
 * A thin space separates value and unit; AREA adds a superscript two after the unit's string form.
 */
internal fun getUnitString(mode: MeasurementMode, unit: UnitTo): String {
    return when (mode) {
        MeasurementMode.AREA -> "\u2009$unit\u00b2"
        else -> "\u2009$unit"
    }
}

/**
 * This and the three builders below copy sourceScale into a new Scale, replacing only the named
 * field.
 */
internal fun createScaleWithNewValueFrom(valueFrom: Float, sourceScale: Scale) = Scale(
    valueFrom,
    sourceScale.unitFrom,
    sourceScale.valueTo,
    sourceScale.unitTo,
)

internal fun createScaleWithNewValueTo(valueTo: Float, sourceScale: Scale) = Scale(
    sourceScale.valueFrom,
    sourceScale.unitFrom,
    valueTo,
    sourceScale.unitTo,
)

internal fun createScaleWithNewUnitFrom(unitFrom: UnitFrom, sourceScale: Scale) = Scale(
    sourceScale.valueFrom,
    unitFrom,
    sourceScale.valueTo,
    sourceScale.unitTo,
)

internal fun createScaleWithNewUnitTo(unitTo: UnitTo, sourceScale: Scale) = Scale(
    sourceScale.valueFrom,
    sourceScale.unitFrom,
    sourceScale.valueTo,
    unitTo,
)
