package com.pspdfkit.internal.views.page.handler.utils;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration;
import com.pspdfkit.internal.utilities.ConfigurationUtils;

/**
 * Handle drawing resize guides.
 */
public class DrawingResizeGuidesController {

    // The maximum number of pixels by which an annotation may differ on a specific axis to be snapped.
    private final float guideSnapAllowance;

    // The number of pixels by which guide lines are increased.
    private final float guideIncrease;

    // Paint that is used to draw the guides.
    private final Paint guidePaint;

    // The current path of the guides.
    private final Path guidePath = new Path();

    /**
     * Reads the snap allowance, dash intervals and line look once, so later configuration changes
     * do not reach an existing controller.
     */
    public DrawingResizeGuidesController(@NonNull PdfConfiguration configuration) {
        final AnnotationThemeConfiguration annotationTheme = ConfigurationUtils.getAnnotationThemeConfiguration();

        guideSnapAllowance = configuration.getResizeGuideSnapAllowance();
        guideIncrease = annotationTheme.guideLineIncrease;

        guidePaint = new Paint();
        guidePaint.setColor(annotationTheme.guideLineColor);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(annotationTheme.guideLineWidth);

        // Copies the configured intervals into the float array DashPathEffect expects, keeping
        // their order of on and off lengths.
        float[] intervals = new float[configuration.getGuideLineIntervals().size()];
        for (int i = 0; i < intervals.length; ++i) {
            intervals[i] = configuration.getGuideLineIntervals().get(i);
        }
        // Phase 0 starts the dash pattern at the start of each guide path.
        guidePaint.setPathEffect(new DashPathEffect(intervals, 0));
    }

    /**
     * An empty path is the "hidden" state that onDraw checks before drawing.
     */
    public void hideGuides() {
        guidePath.reset();
    }

    /**
     * Snaps the edited point to the diagonal through the start touch point if the horizontal and
     * vertical distances from the start point are close enough to each other.
     *
     * @param startTouchPointX X-coordinate of the starting touch point used for the operation.
     * @param startTouchPointY Y-coordinate of the starting touch point used for the operation.
     * @param editedPoint      Points to snap. This will be adjusted according to the guides, if allowed.
     * @param zoomScale        Current zoom scale, used to scale the snap allowance and guide increase.
     * @return The adjusted snapped-point.
     */
    @NonNull
    public PointF snapToGuides(
        final float startTouchPointX,
        final float startTouchPointY,
        @NonNull final PointF editedPoint,
        final float zoomScale) {
        // The allowance is in screen pixels, so dividing by the zoom keeps it the same on screen.
        // At zoom 2, an allowance of 10 becomes 5 page units.
        final float snapAllowance = guideSnapAllowance / zoomScale;
        // A zero allowance turns snapping off: the point is returned unchanged and the current
        // guide path is left as it is.
        if (snapAllowance == 0f) {
            return editedPoint;
        }

        final float touchDeltaX = editedPoint.x - startTouchPointX;
        final float touchDeltaY = editedPoint.y - startTouchPointY;

        final float absDeltaX = Math.abs(touchDeltaX);
        final float absDeltaY = Math.abs(touchDeltaY);

        // Snap to the diagonal through the start point if both deltas are close enough in magnitude.
        // Otherwise the guides are hidden.
        if (Math.abs(absDeltaX - absDeltaY) < snapAllowance) {
            // Uses the larger distance so snapping never pulls the point closer to the start.
            float touchDelta = Math.max(absDeltaX, absDeltaY);
            // Keeps the sign of each original delta, so the snapped point stays in the same
            // quadrant relative to the start point.
            editedPoint.x = startTouchPointX + (touchDeltaX > 0 ? touchDelta : -touchDelta);
            editedPoint.y = startTouchPointY + (touchDeltaY > 0 ? touchDelta : -touchDelta);

            // The guide is built from the snapped point, so the drawn line lies on the exact
            // diagonal.
            calculateGuidePath(
                startTouchPointX,
                startTouchPointY,
                editedPoint.x,
                editedPoint.y,
                zoomScale);

        } else {
            // Moving outside the allowance clears the guide, so it does not stay visible after the
            // snap is released.
            guidePath.reset();
        }
        // Returns the same instance that was passed in, which has been changed in place when
        // snapped.
        return editedPoint;
    }

    /**
     * Rebuilds the guide as a single segment between the two points, in page units scaled by the
     * zoom.
     */
    private void calculateGuidePath(
        final float startTouchPointX,
        final float startTouchPointY,
        final float endTouchPointX,
        final float endTouchPointY,
        final float zoomScale) {
        float startPointX = startTouchPointX;
        float startPointY = startTouchPointY;
        float endPointX = endTouchPointX;
        float endPointY = endTouchPointY;

        // Extend the guide line beyond both points, if wanted.
        final float linesWanted = guideIncrease / zoomScale;
        // Lengthens the segment along each axis only when the scaled increase is positive. A zero
        // or negative increase leaves the line exactly between the points.
        if (linesWanted > 0) {
            startPointX -= startPointX < endPointX ? linesWanted : -linesWanted;
            startPointY -= startPointY < endPointY ? linesWanted : -linesWanted;
            endPointX += startPointX < endPointX ? linesWanted : -linesWanted;
            endPointY += startPointY < endPointY ? linesWanted : -linesWanted;
        }

        // Resets the path first so that only one guide segment ever exists.
        guidePath.reset();
        guidePath.moveTo(startPointX, startPointY);
        guidePath.lineTo(endPointX, endPointY);
    }

    public void onDraw(@NonNull final Canvas canvas) {
        // Skips drawing while the guides are hidden.
        if (guidePath.isEmpty()) {
            return;
        }
        canvas.drawPath(guidePath, guidePaint);
    }
}
