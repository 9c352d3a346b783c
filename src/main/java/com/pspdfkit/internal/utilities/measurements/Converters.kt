/*
 * Converts length and area values between UnitTo units by passing through meters: toMeters scales
 * the source value into meters, fromMeters scales meters into the target unit, and convertUnit
 * multiplies by both factors, squaring each one for areas.
 */
package com.pspdfkit.internal.utilities.measurements

import com.pspdfkit.annotations.measurements.Scale.UnitTo
import com.pspdfkit.annotations.measurements.Scale.UnitTo.CM
import com.pspdfkit.annotations.measurements.Scale.UnitTo.FT
import com.pspdfkit.annotations.measurements.Scale.UnitTo.IN
import com.pspdfkit.annotations.measurements.Scale.UnitTo.KM
import com.pspdfkit.annotations.measurements.Scale.UnitTo.M
import com.pspdfkit.annotations.measurements.Scale.UnitTo.MI
import com.pspdfkit.annotations.measurements.Scale.UnitTo.MM
import com.pspdfkit.annotations.measurements.Scale.UnitTo.YD

internal object Converters {
    private const val IN_TO_M = 0.025400002f
    private const val FT_TO_M = 0.3048f
    private const val YD_TO_M = 0.9144027f
    private const val MI_TO_M = 1609.344f
    private const val MM_TO_M = 0.001f
    private const val CM_TO_M = 0.01f
    private const val KM_TO_M = 1000f
    private const val M_TO_IN = 39.3701f
    private const val M_TO_FT = 3.28084f
    private const val M_TO_YD = 1.09361f
    private const val M_TO_MI = 0.0006213712f
    private const val M_TO_MM = 1000f
    private const val M_TO_CM = 100f
    private const val M_TO_KM = 0.001f
    private const val IN_TO_MM = 25.4f

    /**
     * Factor that turns one of the unit into meters; M maps to 1 so meters pass through unchanged.
     */
    private val toMeters = mapOf(
        IN to IN_TO_M,
        FT to FT_TO_M,
        YD to YD_TO_M,
        MI to MI_TO_M,
        MM to MM_TO_M,
        CM to CM_TO_M,
        M to 1f,
        KM to KM_TO_M,
    )

    /**
     * Factor that turns one meter into the unit, the reverse direction of toMeters; a unit missing
     * from either map makes convertUnit throw.
     */
    private val fromMeters = mapOf(
        IN to M_TO_IN,
        FT to M_TO_FT,
        YD to M_TO_YD,
        MI to M_TO_MI,
        MM to M_TO_MM,
        CM to M_TO_CM,
        M to 1f,
        KM to M_TO_KM,
    )

    fun convertUnit(from: UnitTo, to: UnitTo, value: Float, isArea: Boolean): Float {
        // Equal units return the input untouched, skipping the float round trip through meters.
        if (from == to) {
            return value
        }

        val inMetersScalar = toMeters[from] ?: throw IllegalArgumentException("Unrecognised unit $from")
        val fromMetersScalar = fromMeters[to] ?: throw IllegalArgumentException("Unrecognised unit $to")
        // Example: 2 FT to IN gives 2 × 0.3048 = 0.6096 m, then × 39.3701 ≈ 24; for an area, 1 FT
        // becomes 1 × 0.3048 × 0.3048 ≈ 0.0929 m² before the target factor is applied twice.
        val valueInMeters = value * inMetersScalar

        // If we're dealing with an area measurement, we have to multiply by the scalar twice.
        return if (isArea) valueInMeters * inMetersScalar * fromMetersScalar * fromMetersScalar else valueInMeters * fromMetersScalar
    }
}
