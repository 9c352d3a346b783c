package com.pspdfkit.internal.utilities.measurements;

import static org.junit.Assert.assertEquals;

import com.pspdfkit.annotations.measurements.MeasurementMode;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;

import org.junit.Test;

public class FormatterTest {

    private static String format(Scale.UnitTo unit, MeasurementPrecision precision, MeasurementMode mode,
                                 SecondaryMeasurementUnit secondary, float value) {
        // One inch maps to one target unit, so values pass through unscaled and only formatting is
        // tested.
        final Scale scale = new Scale(1f, Scale.UnitFrom.IN, 1f, unit);
        return Formatter.Companion.format(new MeasurementProperties(scale, precision, mode, secondary), value);
    }

    @Test
    public void decimalPrecisionsRoundHalfUpAndAppendTheUnit() {
        assertEquals("3\u2009m", format(Scale.UnitTo.M, MeasurementPrecision.WHOLE, MeasurementMode.DISTANCE, null, 2.5f));
        // 0.05 rounds up to 0.1, and 0.125 to 0.13.
        assertEquals("0.1\u2009km", format(Scale.UnitTo.KM, MeasurementPrecision.ONE_DP, MeasurementMode.DISTANCE, null, 0.05f));
        assertEquals("0.13\u2009cm", format(Scale.UnitTo.CM, MeasurementPrecision.TWO_DP, MeasurementMode.PERIMETER, null, 0.125f));
        assertEquals("1.2346\u2009mi", format(Scale.UnitTo.MI, MeasurementPrecision.FOUR_DP, MeasurementMode.DISTANCE, null, 1.23456f));
        // Trailing zeros are dropped, so three places give 12.5, not 12.500; areas get a squared
        // unit.
        assertEquals("12.5\u2009mm\u00b2", format(Scale.UnitTo.MM, MeasurementPrecision.THREE_DP, MeasurementMode.AREA, null, 12.5f));
    }

    @Test
    public void inchFractionsCarryFeetAndYardsDownToInches() {
        // 5.75 ft is 5 ft and 0.75 x 12 = 9 in.
        assertEquals("5'-9\"", format(Scale.UnitTo.FT, MeasurementPrecision.QUARTERS_INCH, MeasurementMode.DISTANCE, null, 5.75f));
        // Whole feet drop the inch part entirely.
        assertEquals("5'", format(Scale.UnitTo.FT, MeasurementPrecision.HALVES_INCH, MeasurementMode.DISTANCE, null, 5f));
        // 1.5 yd is 1 yd and 0.5 x 3 = 1.5 ft, which is 1 ft 6 in.
        assertEquals("1\u2009yd\u20091'-6\"", format(Scale.UnitTo.YD, MeasurementPrecision.EIGHTHS_INCH, MeasurementMode.DISTANCE, null, 1.5f));
        // Truncated to the resolution: 0.3 in is four sixteenths, written as the glyph for 1/4.
        assertEquals("2\u00bc\"", format(Scale.UnitTo.IN, MeasurementPrecision.SIXTEENTHS_INCH, MeasurementMode.DISTANCE, null, 2.3f));
        // 0.2 x 16 = 3.2, truncated to 3, has no single glyph and is written as 3/16 after a thin
        // space.
        assertEquals("2\u20093/16\"", format(Scale.UnitTo.IN, MeasurementPrecision.SIXTEENTHS_INCH, MeasurementMode.DISTANCE, null, 2.2f));
        // Metric units keep their unit after the fraction; areas get no fractions.
        assertEquals("3\u00bd\u2009cm", format(Scale.UnitTo.CM, MeasurementPrecision.HALVES_INCH, MeasurementMode.DISTANCE, null, 3.5f));
        // Areas ignore the inch fraction precision and show two decimal places.
        assertEquals("2.35\u2009ft\u00b2", format(Scale.UnitTo.FT, MeasurementPrecision.WHOLE_INCH, MeasurementMode.AREA, null, 2.345f));
    }

    @Test
    public void aSecondaryUnitIsConvertedFromThePrimaryOne() {
        // 2 ft x 0.3048 = 0.6096 m, shown as 0.61; for the area, 1 m² is 3.2808² ≈ 10.76 ft².
        assertEquals("2\u2009ft (0.61\u2009m)", format(Scale.UnitTo.FT, MeasurementPrecision.WHOLE, MeasurementMode.DISTANCE,
                new SecondaryMeasurementUnit(Scale.UnitTo.M, MeasurementPrecision.TWO_DP), 2f));
        // Areas convert by the square of the factor.
        assertEquals("1\u2009m\u00b2 (10.76\u2009ft\u00b2)", format(Scale.UnitTo.M, MeasurementPrecision.WHOLE, MeasurementMode.AREA,
                new SecondaryMeasurementUnit(Scale.UnitTo.FT, MeasurementPrecision.TWO_DP), 1f));
    }
}
