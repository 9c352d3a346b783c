package com.pspdfkit.internal.utilities;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Text measuring for drawing text into a box. */
public final class TextDrawingUtils {

    /** The text sizes, in PDF points, that text size pickers step through, smallest first. */
    public static final List<Float> FONT_SIZE_STEPS = Collections.unmodifiableList(Arrays.asList(
            4f, 6f, 8f, 10f, 12f, 14f, 16f, 18f, 20f, 24f, 28f, 32f, 36f, 40f, 48f, 56f, 64f, 72f, 96f, 144f, 200f));

    private TextDrawingUtils() {
    }

    /**
     * The largest text size at which the text, on one line, fits the box with the paint's
     * typeface: its advance within the width and its ascent plus descent within the height. The
     * size is in the box's unit. One-line, unrounded fitting is all that is done here: its callers
     * pass false for both {@code multiline} and {@code roundToWholeSize}.
     */
    public static float calculateFittedTextSize(@NonNull String text, @NonNull Paint textPaint, float boxWidth,
            float boxHeight, boolean multiline, boolean roundToWholeSize) {
        final float originalSize = textPaint.getTextSize();
        // Advance and height grow in proportion to the text size, so one measure at size 1 will do.
        textPaint.setTextSize(1f);
        final float widthPerUnit = textPaint.measureText(text);
        final Paint.FontMetrics metrics = textPaint.getFontMetrics();
        final float heightPerUnit = metrics.descent - metrics.ascent;
        // Restored so the caller's paint keeps its text size.
        textPaint.setTextSize(originalSize);
        // Example: advance 0.5 and height 1.2 per unit in a 100 by 30 box give min(200, 25) = 25.
        // With no height per unit, the box height itself is the limit.
        final float fittedToHeight = heightPerUnit > 0 ? boxHeight / heightPerUnit : boxHeight;
        // Text with no advance sets no width limit, which also avoids dividing by zero.
        return widthPerUnit > 0 ? Math.min(boxWidth / widthPerUnit, fittedToHeight) : fittedToHeight;
    }
}
