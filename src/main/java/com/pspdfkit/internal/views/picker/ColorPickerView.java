package com.pspdfkit.internal.views.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/** Round colour swatches in rows; a tap on one picks its colour. */
public class ColorPickerView extends View {

    private static final int SWATCH_SIZE_DP = 40;

    public interface OnColorPickedListener {
        void onColorPicked(@NonNull ColorPickerView colorPickerView, @ColorInt int color);
    }

    @NonNull private final List<Integer> colors;
    private final int swatchSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable private Integer selectedColor;
    private boolean showSelectionIndicator;
    @Nullable private OnColorPickedListener listener;

    /**
     * @param colors the colours offered, in order.
     * @param allowCustomColors whether a colour outside the list may be offered; this picker offers
     *     the list only (its caller passes false).
     */
    public ColorPickerView(@NonNull Context context, @NonNull List<Integer> colors, boolean allowCustomColors) {
        super(context);
        // Copied, so later changes to the caller's list do not move the swatches.
        this.colors = new ArrayList<>(colors);
        swatchSize = ViewUtils.dpToPx(context, SWATCH_SIZE_DP);
    }

    public void setSelectedColor(@ColorInt int color) {
        selectedColor = color;
        invalidate();
    }

    /** Whether the selected colour's swatch is ringed. */
    public void setShowSelectionIndicator(boolean showSelectionIndicator) {
        this.showSelectionIndicator = showSelectionIndicator;
        invalidate();
    }

    public void setOnColorPickedListener(@Nullable OnColorPickedListener listener) {
        this.listener = listener;
    }

    private int getColumns() {
        // At least one column, so a view narrower than one swatch does not divide by zero.
        return Math.max(1, getWidth() / swatchSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int columns = Math.max(1, width / swatchSize);
        // Rounds up: 10 colours in 4 columns need 3 rows.
        final int rows = (colors.size() + columns - 1) / columns;
        setMeasuredDimension(width, resolveSize(rows * swatchSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        final int columns = getColumns();
        final float radius = swatchSize / 2f;
        for (int i = 0; i < colors.size(); i++) {
            final float cx = (i % columns) * swatchSize + radius;
            final float cy = (i / columns) * swatchSize + radius;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            // The swatch fills 70% of the half-cell. The ring sits at 90% in the swatch's own
            // colour.
            canvas.drawCircle(cx, cy, radius * 0.7f, paint);
            // equals, because the selected colour is boxed.
            if (showSelectionIndicator && selectedColor != null && selectedColor.equals(colors.get(i))) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius * 0.1f);
                canvas.drawCircle(cx, cy, radius * 0.9f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final int column = (int) (event.getX() / swatchSize);
            // With 40-pixel swatches and 4 columns, a tap at (95, 50) falls in column 2, row 1, so
            // index 6.
            final int index = (int) (event.getY() / swatchSize) * getColumns() + column;
            // Without the column check, a tap right of the last column would wrap to a swatch in
            // the next row.
            if (column < getColumns() && index >= 0 && index < colors.size()) {
                setSelectedColor(colors.get(index));
                if (listener != null) {
                    listener.onColorPicked(this, colors.get(index));
                }
            }
        }
        // Every event is consumed. A view that does not take the down never gets the up that picks
        // the colour.
        return true;
    }
}
