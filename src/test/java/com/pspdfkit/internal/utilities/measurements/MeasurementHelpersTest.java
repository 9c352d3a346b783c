package com.pspdfkit.internal.utilities.measurements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.PointF;

import com.pspdfkit.annotations.measurements.MeasurementMode;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MeasurementHelpersTest {

    /**
     * The label of a distance measurement from (x1, y1) to (x2, y2) in PDF points, at a scale of
     * valueFrom unitFrom to valueTo unitTo, rounded to the precision; begun behind the licence
     * check, which the measurement tool doesn't pass. For the launcher:
     * {@code static com.pspdfkit.internal.utilities.measurements.MeasurementHelpersTest.distance 72 72 144 168 1 IN 10 FT TWO_DP}.
     */
    public static String distance(double x1, double y1, double x2, double y2,
                                  double valueFrom, String unitFrom, double valueTo, String unitTo, String precision) {
        // The licence answer is only reported in the result; the label below is computed whether
        // it is true or false.
        final boolean licensed = Modules.getFeatures().canUseAnnotationTool(new PdfConfiguration(), AnnotationTool.MEASUREMENT_DISTANCE);
        // valueOf needs the exact constant name, such as "IN" or "TWO_DP", and throws
        // IllegalArgumentException for any other string, such as "in".
        final Scale scale = new Scale((float) valueFrom, Scale.UnitFrom.valueOf(unitFrom), (float) valueTo, Scale.UnitTo.valueOf(unitTo));
        // In distance mode the two points form one segment. For (72, 72) to (144, 168), dx is 72
        // and dy is 96, so the segment is 120 pt.
        final MeasurementLabelValue label = MeasurementHelpersKt.pdfPointsToMeasurementLabelValue(
                new MeasurementProperties(scale, MeasurementPrecision.valueOf(precision), MeasurementMode.DISTANCE, null),
                Arrays.asList(new PointF((float) x1, (float) y1), new PointF((float) x2, (float) y2)));
        return "distance tool licensed: " + licensed + "; label: " + label.getLabel();
    }

    /**
     * Labels join the value and the unit with a thin space (U+2009), so the expected strings spell
     * it out.
     */
    @Test
    public void aDistanceBetweenTwoPointsShowsTheValueAndUnitOfTheScale() {
        // 120 pt (a 72 by 96 pt diagonal) is 5/3 in on the page, so 16.67 ft at 1 in to 10 ft.
        assertEquals("distance tool licensed: false; label: 16.67\u2009ft", distance(72, 72, 144, 168, 1, "IN", 10, "FT", "TWO_DP"));
        // 72 pt is 2.54 cm on the page, so 1.27 m at 2 cm to 1 m.
        assertEquals("distance tool licensed: false; label: 1.3\u2009m", distance(0, 0, 0, 72, 2, "CM", 1, "M", "ONE_DP"));
        // This environment has no measurements licence, which is why both labels above start with
        // "licensed: false".
        assertFalse(Modules.getFeatures().hasMeasurementsLicenseAndIsEnabled(new PdfConfiguration()));
    }

    @Test
    public void areasAreInSquareUnitsAndTooFewPointsGiveZero() {
        // With 1 cm on the page to 1 m, a page area in cm² reads as the same number of m².
        final Scale cmToM = new Scale(1f, Scale.UnitFrom.CM, 1f, Scale.UnitTo.M);
        final MeasurementProperties area = new MeasurementProperties(cmToM, MeasurementPrecision.TWO_DP, MeasurementMode.AREA, null);
        // A 72 pt square is 2.54 cm a side on the page: 6.45 m² at 1 cm to 1 m.
        final MeasurementLabelValue square = MeasurementHelpersKt.pdfPointsToMeasurementLabelValue(area,
                Arrays.asList(new PointF(0, 0), new PointF(72, 0), new PointF(72, 72), new PointF(0, 72)));
        assertEquals("6.45\u2009m\u00b2", square.getLabel());
        // The value is not rounded: 2.54² is 6.4516, and only the label is cut to two places.
        assertEquals(6.4516f, square.getValue(), 1e-3f);
        // The ellipse in the same box: pi / 4 of the square.
        assertEquals("5.07\u2009m\u00b2", MeasurementHelpersKt.circleSizeToAreaLabelValue(area, -72f, 72f).getLabel());
        // One point makes no area: shown as zero, not NaN.
        assertEquals("0\u2009m\u00b2", MeasurementHelpersKt.pdfPointsToMeasurementLabelValue(area,
                Collections.singletonList(new PointF(1, 1))).getLabel());
    }
}
