package com.pspdfkit.utils;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.FreeTextAnnotation;

import java.util.List;

/** Helpers for sizing free text annotations to their text. */
public final class FreeTextAnnotationUtils {

    /** How one side of a text box follows its text: kept, fitted to the text, or only grown. */
    public enum ScaleMode {
        FIXED, SCALE, EXPAND
    }

    private FreeTextAnnotationUtils() {
    }

    /** Puts the end of a callout's line (its last point) on the text box's edge nearest the point before it. */
    public static void placeCallOutPoints(@NonNull FreeTextAnnotation annotation) {
        final List<PointF> points = annotation.getCallOutPoints();
        // With fewer than two points there is no line to place, and the points are left unchanged.
        if (points.size() < 2) {
            return;
        }
        final RectF box = annotation.getBoundingBox();
        // Sorting makes left ≤ right and top ≤ bottom, which the clamps below need.
        box.sort();
        final PointF from = points.get(points.size() - 2);
        // Clamping gives the point of the box nearest to from. If from lies inside the box, it
        // stays where it is.
        final float x = Math.max(box.left, Math.min(box.right, from.x));
        final float y = Math.max(box.top, Math.min(box.bottom, from.y));
        // The nearest point of the box, moved onto its nearest side when it lies inside.
        final float toLeft = x - box.left, toRight = box.right - x, toTop = y - box.top, toBottom = box.bottom - y;
        final float nearest = Math.min(Math.min(toLeft, toRight), Math.min(toTop, toBottom));
        // Ties go to left, then right, then top, then bottom. Example: box 0..10 × 0..20 and from
        // (2, 5) give distances 2, 8, 5 and 15, so the end is (0, 5).
        final PointF end = nearest == toLeft ? new PointF(box.left, y) : nearest == toRight ? new PointF(box.right, y)
                : nearest == toTop ? new PointF(x, box.top) : new PointF(x, box.bottom);
        points.set(points.size() - 1, end);
        // Set back so the annotation takes the moved end point.
        annotation.setCallOutPoints(points);
    }
}
