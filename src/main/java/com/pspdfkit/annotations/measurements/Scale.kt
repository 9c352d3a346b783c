package com.pspdfkit.annotations.measurements

import java.util.Locale

/**
 * The scale of a measurement: [valueFrom] [unitFrom] on the page stand for [valueTo] [unitTo] in
 * the real world, for example 1 in to 10 ft.
 */
data class Scale(
    val valueFrom: Float,
    val unitFrom: UnitFrom,
    val valueTo: Float,
    val unitTo: UnitTo,
) {
    /** Units of length on the page. */
    enum class UnitFrom { IN, MM, CM, PT }

    /** Real-world units of length; a unit prints as its abbreviation, for example ft. */
    enum class UnitTo {
        IN, MM, CM, PT, FT, M, YD, KM, MI;

        /**
         * Locale.US keeps the abbreviation stable under locales such as Turkish, where IN would
         * otherwise lowercase with a dotless i.
         */
        override fun toString() = name.lowercase(Locale.US)
    }
}
