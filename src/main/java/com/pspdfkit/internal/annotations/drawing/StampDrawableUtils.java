package com.pspdfkit.internal.annotations.drawing;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.utilities.TextDrawingUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StampDrawableUtils {

    /**
     * Fallback color for stamps with transparent color whose type has no entry in
     * DEFAULT_COLOR_MAP.
     */
    public static final int DEFAULT_COLOR_BLUE = 0xFF141B4F;
    public static final int DEFAULT_COLOR_GREEN = 0xFF35581A;
    public static final int DEFAULT_COLOR_RED = 0xFF7A000E;
    public static final int DEFAULT_COLOR_DARK_RED = 0xFF58000A;
    public static final int DEFAULT_COLOR_YELLOW = 0xFFC9A043;
    public static final int DEFAULT_COLOR_VIOLET = 0xFF32246D;

    private static final Map<PredefinedStampType, Integer> DEFAULT_COLOR_MAP;

    static {
        DEFAULT_COLOR_MAP = new HashMap<>();

        DEFAULT_COLOR_MAP.put(PredefinedStampType.APPROVED, DEFAULT_COLOR_GREEN);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.COMPLETED, DEFAULT_COLOR_GREEN);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.FINAL, DEFAULT_COLOR_GREEN);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.VOID, DEFAULT_COLOR_RED);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.NOT_APPROVED, DEFAULT_COLOR_RED);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.INITIAL_HERE, DEFAULT_COLOR_VIOLET);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.SIGN_HERE, DEFAULT_COLOR_DARK_RED);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.WITNESS, DEFAULT_COLOR_YELLOW);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.ACCEPTED, DEFAULT_COLOR_GREEN);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.REJECTED, DEFAULT_COLOR_RED);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.CUSTOM, Color.rgb(0x42, 0x42, 0x42));
    }

    /**
     * Returns accepted stamp path in a 100x100 coordinate space.
     */
    static Path getAcceptedStampPath() {
        final Path acceptedStampPath = new Path();

        acceptedStampPath.moveTo(15.51f, 50.08f);
        acceptedStampPath.lineTo(5.5f, 43.47f);
        acceptedStampPath.lineTo(30.7f, 6.52f);
        acceptedStampPath.lineTo(60.07f, 45.67f);
        acceptedStampPath.lineTo(95.49f, 84.17f);
        acceptedStampPath.lineTo(78.69f, 93.38f);
        acceptedStampPath.lineTo(30.7f, 32.84f);
        acceptedStampPath.lineTo(21.1f, 56.53f);
        acceptedStampPath.close();

        return acceptedStampPath;
    }

    /**
     * Returns rejected stamp path in a 100x100 coordinate space.
     */
    static Path getRejectedStampPath() {
        final Path rejectedStampPath = new Path();

        rejectedStampPath.moveTo(6.5f, 20.01f);
        rejectedStampPath.lineTo(37.21f, 49.5f);
        rejectedStampPath.lineTo(6.5f, 80.21f);
        rejectedStampPath.lineTo(18.79f, 92.5f);
        rejectedStampPath.lineTo(49.5f, 61.79f);
        rejectedStampPath.lineTo(80.21f, 92.5f);
        rejectedStampPath.lineTo(92.5f, 80.21f);
        rejectedStampPath.lineTo(61.79f, 49.5f);
        rejectedStampPath.lineTo(92.5f, 20.01f);
        rejectedStampPath.lineTo(80.21f, 6.5f);
        rejectedStampPath.lineTo(49.5f, 37.21f);
        rejectedStampPath.lineTo(18.79f, 6.5f);
        rejectedStampPath.close();

        return rejectedStampPath;
    }

    /**
     * Returns round rectangle with arrow on it's left side. Can be used for Witness, SignHere and
     * InitialHere stamps. The arrow takes a fifth of the bounds' width. Passing startThickness
     * bigger than 0 will result in returning only the border of the shape with that thickness.
     *
     * @param bounds Bounding rect for the path.
     * @param sx, sy x and y radius of the curves on round corners.
     * @param startThickness Thickness of the border. Required to
     * create outline for Witness, SignHere, InitialHere stamps.
     */
    static Path getSignatureRectPath(RectF bounds, float sx, float sy, float startThickness) {
        final float left = bounds.left;
        final float top = bounds.top;
        final float right = bounds.right;
        final float bottom = bounds.bottom;

        // Prepare corners.
        sx = MathUtils.clamp(sx, 0.0f, (right - left) / 2.0f);
        final float halfHeight = (bottom - top) / 2.0f;
        sy = MathUtils.clamp(sy, 0.0f, halfHeight);
        // With width 200, the arrow tip sits at left and its base at left + 40.
        final float arrowWidth = bounds.width() / 5.0f;
        final float middleX = left + arrowWidth;
        final float centerY = top + halfHeight;

        // Prepare actual rect path for the stamp.
        final Path path = new Path();
        path.setFillType(Path.FillType.WINDING);

        // An exact 0 selects the solid shape, which is what the fill path passes. Any other value
        // builds a border of that thickness.
        if (startThickness == 0) {
            // Without thickness, the whole shape is returned as a single filled path.
            path.moveTo(left, centerY);
            path.lineTo(middleX, top);
            path.lineTo(right - sx, top);
            path.rQuadTo(sx, 0, sx, sy);
            path.lineTo(right, bottom - sy);
            path.rQuadTo(0, sy, -sx, sy);
            path.lineTo(middleX, bottom);
            path.lineTo(left, centerY);
            path.close();
        } else {
            // With thickness, the border is built from the arrow part and the round rect part.
            final Path fillPath = new Path();
            // Horizontal offset of the arrow's inner edge for the given thickness.
            final float arrowOffset = (float)(startThickness * Math.sqrt(2));

            // Arrow part of the border.
            fillPath.moveTo(left, centerY);
            fillPath.lineTo(middleX, top);
            fillPath.lineTo(middleX + arrowOffset, top);
            fillPath.lineTo(left + arrowOffset, centerY);
            fillPath.lineTo(middleX + arrowOffset, bottom);
            fillPath.lineTo(middleX, bottom);
            fillPath.lineTo(left, centerY);
            fillPath.close();

            final Path borderPath = new Path();
            // Round rect part of the border.
            borderPath.moveTo(middleX, top);
            borderPath.lineTo(right - sx, top);
            borderPath.rQuadTo(sx, 0, sx, sy);
            borderPath.lineTo(right, bottom - sy);
            borderPath.rQuadTo(0, sy, -sx, sy);
            borderPath.lineTo(middleX, bottom);
            borderPath.lineTo(middleX, bottom - startThickness);
            // This reduces to right - sx: the inner straight edge ends where the outer corner
            // curve begins, and the inner curve then spans sx - startThickness.
            borderPath.lineTo(right - startThickness - (sx - startThickness), bottom - startThickness);
            borderPath.rQuadTo(sx - startThickness, 0, sx - startThickness, -(sy - startThickness));
            borderPath.lineTo(right - startThickness, top + startThickness + (sy - startThickness));
            borderPath.rQuadTo(0, -(sy - startThickness), -(sx - startThickness), -(sy - startThickness));
            borderPath.lineTo(middleX, top + startThickness);
            borderPath.lineTo(middleX, top);
            borderPath.close();


            // The arrow and the round-rect border are separate contours that meet at middleX.
            // WINDING fill keeps the overlap solid.
            path.addPath(fillPath);
            path.addPath(borderPath);
        }

        return path;
    }

    /** Calculates font size for given string to fit into given bounding box. */
    static float calculateFittedTextSize(
            String text, Paint textPaint, float boundingBoxWidth, float boundingBoxHeight, DisplayMetrics displayMetrics) {
        // The box is divided by density before fitting and the result is multiplied back. At
        // density 2, a 100 px box is fitted as 50, and a fitted 12 returns as 24 px.
        float fittedSize =
                TextDrawingUtils.calculateFittedTextSize(
                        text, textPaint, pxToPt(displayMetrics,boundingBoxWidth), pxToPt(displayMetrics, boundingBoxHeight), false, false);

        return ptToPx(displayMetrics, fittedSize);
    }

    /**
     * Centers text in a given bounding rect.
     *
     * @param text Text to be centered.
     * @param boundingBox Rect to use as a bounding box when centering.
     * @param textPaint Text paint to use on text.
     */
    static void centerText(String text, RectF boundingBox, Paint textPaint) {
        // Mutates boundingBox, shrinking it evenly toward the measured text bounds. The insets are
        // truncated to whole pixels: a 100 wide box with 61 wide text is inset by 19, not 19.5.
        Rect textBoundingBox = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBoundingBox);
        // A negative slack is clamped to 0, so text larger than the box leaves the box unchanged.
        boundingBox.inset(
                (int) Math.max(0, (boundingBox.width() - textBoundingBox.width()) / 2.0f),
                (int) Math.max(0, (boundingBox.height() - textBoundingBox.height()) / 2.0f));
    }

    public static int getStampColor(StampAnnotation annotation) {
        // Only a fully transparent color counts as unset. Any other explicit color, including
        // other alpha values, is used as is.
        if (annotation.getColor() != Color.TRANSPARENT) {
            return annotation.getColor();
        } else {
            final PredefinedStampType stampType = PredefinedStampType.fromStampType(annotation.getStampType());
            return DEFAULT_COLOR_MAP.containsKey(stampType) ? DEFAULT_COLOR_MAP.get(stampType) : DEFAULT_COLOR_BLUE;
        }
    }

    static String getStampTitle(StampAnnotation annotation) {
        // Precedence: a non-empty title, then the type name, else an empty string.
        String stampTitle = "";
        if (annotation.getTitle() != null && !annotation.getTitle().isEmpty()) {
            stampTitle = annotation.getTitle();
        } else if (annotation.getStampType() != null) {
            stampTitle = annotation.getStampType().getName();
        }
        // Upper-casing follows the device locale, so the same title can render differently across
        // locales.
        return stampTitle.toUpperCase(Locale.getDefault());
    }

    /** Converts pts to px. */
    private static float ptToPx(DisplayMetrics displayMetrics, float pt) {
        return pt * displayMetrics.density;
    }

    /** Converts px to pts. */
    private static float pxToPt(DisplayMetrics displayMetrics, float px) {
        return px / displayMetrics.density;
    }

}
