package com.pspdfkit.internal.views.drawables;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

/**
 * Selectable background drawable that draws a stroke around the border,
 * rounds the corners if instructed to do so and chooses the background
 * based on given color.
 */
public class RoundedBorderedColorDrawable extends GradientDrawable {

    private final int selectedBorderPaintWidth;
    private final boolean rounded, cutLeft, cutRight;

    /**
     * Create a new RoundedBorderedColorDrawable which is based on GradientDrawable.
     *
     * @param backgroundColor            The color of the selectable area background.
     * @param itemWidth                  Width of the item that is using this drawable.
     * @param itemHeight                 Height of the item that is using this drawable.
     * @param backgroundPaint            Background border paint, whose stroke width and color are used for the border stroke.
     * @param selectedBackgroundPaint    Selected background border paint, from which only Stroke Width is used.
     * @param borderRadius               Radius of item corners.
     * @param rounded                    Whether to round the item's corners or not.
     * @param leftEdgeItem               Whether the item is leftmost item in the hosting list.
     * @param rightEdgeItem              Whether the item is rightmost item in the hosting list.
     */
    public RoundedBorderedColorDrawable(int backgroundColor, int itemWidth, int itemHeight, @NonNull Paint backgroundPaint, @NonNull Paint selectedBackgroundPaint, float borderRadius, boolean rounded, boolean leftEdgeItem, boolean rightEdgeItem) {
        // Only the stroke width of the selected paint is used here, truncated to an int (for
        // example, 2.7 becomes 2).
        this.selectedBorderPaintWidth = (int) selectedBackgroundPaint.getStrokeWidth();

        this.rounded = rounded;
        this.cutLeft = leftEdgeItem;
        this.cutRight = rightEdgeItem;

        setColor(backgroundColor);

        setBounds(0, 0, itemWidth, itemHeight);

        if (rounded) {
            setCornerRadius(borderRadius);
        }

        // Integer division on the truncated width: a 5.0 px width gives a 2 px stroke.
        setStroke((int) backgroundPaint.getStrokeWidth() / 2, backgroundPaint.getColor());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!rounded) {
            // When not rounded, the bounds are recomputed from the clip on every draw, so any
            // bounds set from outside are overwritten.
            Rect bounds = new Rect(canvas.getClipBounds());
            bounds.inset(selectedBorderPaintWidth, selectedBorderPaintWidth);

            // An edge item is shifted by the selected border width toward its outer side, so its
            // inner side is not inset.
            if (cutLeft) {
                bounds.offset(-selectedBorderPaintWidth, 0);
            }

            if (cutRight) {
                bounds.offset(selectedBorderPaintWidth, 0);
            }

            setBounds(bounds);

        } else {
            // Rounded items keep their bounds and instead translate the canvas. The translation is
            // not restored after drawing.
            if (cutLeft) {
                canvas.translate(-selectedBorderPaintWidth, 0);
            }

            if (cutRight) {
                canvas.translate(selectedBorderPaintWidth, 0);
            }
        }

        super.draw(canvas);
    }
}
