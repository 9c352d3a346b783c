/*
 * Draws a round badge: a radial shadow, a background disc inset by the shadow padding, an optional
 * centered icon, and an optional stroked ring. onBoundsChange derives center, radius, shadow
 * shader and icon bounds from the bounds. setIconDrawable and setRingColor change state and
 * request a redraw.
 */
package com.pspdfkit.internal.views.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.utilities.ViewUtils;

public class SoundAnnotationDrawable extends Drawable {

    /**
     * Opaque black at the center, half alpha midway, transparent at the edge; with null positions
     * the stops are spread evenly.
     */
    private static final int[] SHADOW_GRADIENT_COLORS = {
        0xff000000,
        0x80000000,
        0x00000000
    };

    private static final int SHADOW_PADDING_DP = 4;
    private static final int RING_PADDING_DP = 4;
    private static final int ICON_PADDING_DP = 12;
    private static final int RING_WIDTH_DP = 3;

    /**
     * Zero until bounds are first set.
     */
    private int centerX, centerY;
    private float radius;

    /**
     * Icon and ring paddings include the shadow padding, so each one is an inset from the outer
     * radius.
     */
    private final int shadowPadding, iconPadding, ringPadding;

    private final Paint backgroundPaint = new Paint(), shadowPaint = new Paint(), ringPaint = new Paint();

    private Drawable iconDrawable;

    public SoundAnnotationDrawable(@NonNull Context context, @ColorInt int backgroundColor) {
        super();

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);

        shadowPadding = ViewUtils.dpToPx(context, SHADOW_PADDING_DP);
        iconPadding = shadowPadding + ViewUtils.dpToPx(context, ICON_PADDING_DP);
        ringPadding = shadowPadding + ViewUtils.dpToPx(context, RING_PADDING_DP);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setStrokeWidth(ViewUtils.dpToPx(context, RING_WIDTH_DP));
        // Transparent means no ring; draw skips the ring while this is the color.
        ringPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Order matters: the disc covers the shadow's center and leaves a rim of width
        // shadowPadding, and the icon and ring are drawn over the disc.
        canvas.drawCircle(centerX, centerY, radius, shadowPaint);
        canvas.drawCircle(centerX, centerY, radius - shadowPadding, backgroundPaint);
        if (iconDrawable != null) {
            iconDrawable.draw(canvas);
        }
        // Exact comparison with fully transparent black; any other color, even one with zero alpha
        // and nonzero RGB, is stroked.
        if (ringPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawCircle(centerX, centerY, radius - ringPadding, ringPaint);
        }
    }

    @Override
    protected void onBoundsChange(@NonNull final Rect bounds) {
        super.onBoundsChange(bounds);
        centerX = bounds.centerX();
        centerY = bounds.centerY();
        // Takes the smaller half so the circle fits in non-square bounds. Example: 100 x 80 bounds
        // give radius 40.
        radius = Math.min(bounds.width() / 2.0f, bounds.height() / 2.0f);
        shadowPaint.setShader(new RadialGradient(centerX, centerY, radius, SHADOW_GRADIENT_COLORS, null, Shader.TileMode.CLAMP));

        if (iconDrawable != null) {
            // Icon is a centered square. Example: radius 40 and iconPadding 32 px give halfSize 8,
            // so the icon is 16 x 16.
            int halfSize = (int) (radius - iconPadding);
            iconDrawable.setBounds(
                centerX - halfSize,
                centerY - halfSize,
                centerX + halfSize,
                centerY + halfSize);
        }
    }

    public void setIconDrawable(@NonNull Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        // If called before bounds are set, center and radius are still zero; the next
        // onBoundsChange recomputes these bounds.
        int halfSize = (int) (radius - iconPadding);
        iconDrawable.setBounds(
            centerX - halfSize,
            centerY - halfSize,
            centerX + halfSize,
            centerY + halfSize);
        invalidateSelf();
    }

    public void setRingColor(@ColorInt int color) {
        this.ringPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }
}
