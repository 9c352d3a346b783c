package com.pspdfkit.internal.utilities.measurements

import com.pspdfkit.annotations.measurements.MeasurementMode
import com.pspdfkit.annotations.measurements.MeasurementPrecision
import com.pspdfkit.annotations.measurements.Scale
import com.pspdfkit.annotations.measurements.Scale.UnitTo
import com.pspdfkit.annotations.measurements.Scale.UnitTo.FT
import com.pspdfkit.annotations.measurements.Scale.UnitTo.IN
import com.pspdfkit.annotations.measurements.Scale.UnitTo.YD
import java.math.BigInteger
import java.math.RoundingMode
import java.text.DecimalFormat

internal class Formatter {
    companion object {
        val whole = DecimalFormat("#").apply { roundingMode = RoundingMode.HALF_UP }
        val oneDp = DecimalFormat("#.#").apply { roundingMode = RoundingMode.HALF_UP }
        val twoDp = DecimalFormat("#.##").apply { roundingMode = RoundingMode.HALF_UP }
        val threeDp = DecimalFormat("#.###").apply { roundingMode = RoundingMode.HALF_UP }
        val fourDp = DecimalFormat("#.####").apply { roundingMode = RoundingMode.HALF_UP }

        val fractionToFormatted = mapOf(
            "1/2" to "½",
            "1/4" to "¼",
            "3/4" to "¾",
            "1/8" to "⅛",
            "3/8" to "⅜",
            "5/8" to "⅝",
            "7/8" to "⅞",
        )

        /**
         * Formats a decimal value according to the rules of this [MeasurementProperties].
         *
         * @param properties The [MeasurementProperties] of the measurement.
         * @param value The value of the measurement.
         * @return The formatted, concatenated measurement value.
         */
        fun format(properties: MeasurementProperties, value: Float): String {
            val primary = format(properties, value, false)

            return if (properties.secondaryUnit != null) {
                val secondaryValue = getSecondaryValue(properties, value)
                val secondary = format(properties, secondaryValue, true)
                // The secondary unit is appended in parentheses after the primary one, for example
                // 2' (0.61 m).
                "$primary ($secondary)"
            } else {
                primary
            }
        }

        /**
         * Formats a decimal value according to the [MeasurementPrecision] and [Scale.unitTo] of this [MeasurementProperties].
         *
         * @param properties The [MeasurementProperties] of the measurement.
         * @param value The value of the measurement.
         * @param isSecondary a boolean indicating whether the value and unit to be formatted is a secondary measurement.
         * @return The formatted value.
         */
        private fun format(properties: MeasurementProperties, value: Float, isSecondary: Boolean): String {
            // TWO_DP is only a fallback for a secondary unit without its own precision; the
            // primary value always uses properties.precision.
            return when (if (isSecondary) properties.secondaryUnit?.precision ?: MeasurementPrecision.TWO_DP else properties.precision) {
                MeasurementPrecision.WHOLE -> "${whole.format(value)}${getUnit(properties, isSecondary)}"
                MeasurementPrecision.ONE_DP -> "${oneDp.format(value)}${getUnit(properties, isSecondary)}"
                MeasurementPrecision.TWO_DP -> "${twoDp.format(value)}${getUnit(properties, isSecondary)}"
                MeasurementPrecision.THREE_DP -> "${threeDp.format(value)}${getUnit(properties, isSecondary)}"
                MeasurementPrecision.FOUR_DP -> "${fourDp.format(value)}${getUnit(properties, isSecondary)}"
                // Inch-fraction precisions ignore the unit's decimal form, and the resolution is
                // the denominator, so 16 means sixteenths.
                MeasurementPrecision.WHOLE_INCH -> getFraction(properties, value, 1, isSecondary)
                MeasurementPrecision.HALVES_INCH -> getFraction(properties, value, 2, isSecondary)
                MeasurementPrecision.QUARTERS_INCH -> getFraction(properties, value, 4, isSecondary)
                MeasurementPrecision.EIGHTHS_INCH -> getFraction(properties, value, 8, isSecondary)
                MeasurementPrecision.SIXTEENTHS_INCH -> getFraction(properties, value, 16, isSecondary)
            }
        }

        /**
         * Only valid when secondaryUnit is set; format calls it only after that null check.
         */
        private fun getSecondaryValue(properties: MeasurementProperties, value: Float): Float {
            val sourceUnit = properties.scale.unitTo
            val targetUnit = properties.secondaryUnit!!.unit
            val isArea = properties.mode == MeasurementMode.AREA
            return Converters.convertUnit(sourceUnit, targetUnit, value, isArea)
        }

        /**
         * Returns a formatted unit string for the [MeasurementMode] and unit of the measurement.
         *
         * @param properties The [MeasurementProperties] of the measurement.
         * @param isSecondary a boolean indicating whether the value and unit to be formatted is a secondary measurement.
         * @return Formatted unit string.
         */
        private fun getUnit(properties: MeasurementProperties, isSecondary: Boolean): String =
            getUnitString(properties.mode, if (isSecondary) properties.secondaryUnit?.unit ?: UnitTo.IN else properties.scale.unitTo)

        /**
         * Formats an imperial measurement as a fraction.
         *
         * @param properties The [MeasurementProperties] of the measurement.
         * @param value The raw value of the measurement.
         * @param resolution The resolution of the measurement, e.g. 1/2, 1/4, 1/8, 1/16.
         * @param isSecondary a boolean indicating whether the value and unit to be formatted is a secondary measurement.
         * @return Formatted fraction.
         */
        private fun getFraction(
            properties: MeasurementProperties,
            value: Float,
            resolution: Int,
            isSecondary: Boolean
        ): String {
            val unitTo = if (isSecondary) properties.secondaryUnit?.unit ?: IN else properties.scale.unitTo
            return formatFraction(properties.mode, unitTo, value, resolution)
        }

        /**
         * Formats an imperial measurement as a fraction.
         *
         * @param mode The [MeasurementMode] of the measurement.
         * @param unit The [UnitTo] of the measurement.
         * @param value The raw value of the measurement.
         * @param resolution The resolution of the measurement, e.g. 1/2, 1/4, 1/8, 1/16.
         * @return Formatted fraction.
         */
        private fun formatFraction(mode: MeasurementMode, unit: UnitTo, value: Float, resolution: Int): String {
            // Area values always print with two decimals, whatever fraction precision was asked
            // for.
            if (mode == MeasurementMode.AREA) {
                // No fractions for area.
                return "${twoDp.format(value)}${getUnitString(mode, unit)}"
            }

            // The whole part is in the measurement's unit; for feet and yards the remainder is carried down into inches.
            var inches = value.toInt()
            var decimalInches = value % 1
            var feet = 0
            var yards = 0

            when (unit) {
                // Example: 5.75 ft gives feet 5, then 0.75 * 12 = 9 inches with no remainder,
                // printed as 5'-9".
                FT -> {
                    decimalInches *= 12
                    inches = decimalInches.toInt()
                    decimalInches %= 1
                    feet = value.toInt()
                }
                // Example: 1.5 yd gives yards 1, then 0.5 * 3 = 1.5 so feet 1, then 0.5 * 12 = 6
                // inches, printed as 1 yd 1'-6".
                YD -> {
                    decimalInches *= 3
                    feet = decimalInches.toInt()
                    decimalInches %= 1
                    decimalInches *= 12
                    inches = decimalInches.toInt()
                    decimalInches %= 1
                    yards = value.toInt()
                }
                else -> {}
            }

            var formatted = ""
            val wholeInchString: String = if (inches != 0) "$inches" else ""
            val decimalInchString = getFractionString(decimalInches, resolution)

            if (wholeInchString.isNotEmpty()) {
                formatted += wholeInchString
            }

            if (decimalInchString.isNotEmpty()) {
                formatted += decimalInchString
            }

            val ydString = if (yards != 0) "${yards}\u2009yd\u2009" else ""
            // The dash joining feet to inches is only added when an inch part follows; 5.0 ft
            // prints as 5' alone.
            val ftString = if (feet != 0) if (formatted.isNotEmpty()) "$feet'-" else "$feet'" else ""
            // An empty inch part adds no quote mark, so a zero value in inches prints as an empty
            // string.
            val inString = if (formatted.isNotEmpty()) "$formatted\"" else ""
            when (unit) {
                IN -> formatted = inString
                FT -> formatted = ftString + inString
                YD -> formatted = ydString + ftString + inString
                else -> formatted += getUnitString(mode, unit)
            }

            return formatted
        }

        /**
         * Formats a fractional decimal value as a fraction. The decimal value cannot be
         * larger than 1 because a fraction must only represent a value between the two
         * integers that surrounds it.
         *
         * @param value The raw fractional value of the measurement.
         * @param resolution The resolution of the measurement, e.g. 1/2, 1/4, 1/8, 1/16.
         * @return Formatted fraction.
         */
        private fun getFractionString(
            value: Float,
            resolution: Int
        ): String {
            var formatted = ""
            val fn = value % 1
            // The fraction is truncated, not rounded, to the resolution: 0.9 at quarters becomes
            // 3/4.
            var f = (resolution * fn).toInt()
            var r = resolution

            // fn > 0 can still give f of 0 when the remainder is smaller than one step; the f
            // check below then clears the result.
            if (fn > 0) {
                // We have a fraction to write.
                val gcd = BigInteger.valueOf(f.toLong()).gcd(BigInteger.valueOf(r.toLong())).toInt()
                if (gcd > 1) {
                    r /= gcd
                    f /= gcd
                }

                // f equal to r after reduction can only mean a whole unit; it writes no fraction,
                // so that value is never carried into the whole part.
                formatted += if (f != r) {
                    formatFraction("$f/$r")
                } else {
                    ""
                }
            }

            formatted = if (f != 0) formatted else ""

            return formatted
        }

        /**
         * Checks if there is a special superscript character to use for this formatted
         * string, otherwise just returns the string.
         *
         * @param fraction The fractional expression, e.g. 1/2, 1/4, 1/8, 1/16.
         * @return A formatted fraction.
         */
        private fun formatFraction(
            fraction: String
        ): String {
            val superscript = fractionToFormatted[fraction] ?: fraction

            // Fractions without a single Unicode glyph, such as 1/16 or 3/16, are kept as text
            // after a thin space so they don't run into the whole number.
            return if (superscript == fraction) {
                "\u2009" + fraction
            } else {
                superscript
            }
        }
    }
}
