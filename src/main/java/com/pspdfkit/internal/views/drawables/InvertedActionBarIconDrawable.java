/*
 * Renders a source drawable once, when constructed, into an offscreen ARGB bitmap, and then blits
 * that bitmap on every draw. The circle variant pads the source by a dp margin and paints a
 * background-colored disc in SRC_OUT mode, so the color survives only where the source was
 * transparent and the icon becomes a transparent cut-out. The round-rect variant uses a
 * caller-given size. It either lays a translucent plate under the centered source, or, when
 * erasing, punches the source and an optional path out of a round rect in the same way. Alpha and
 * color filter only change the paint used for the blit.
 */
package com.pspdfkit.internal.views.drawables;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

/**
 * This drawable inverts the colors of the provided drawable and draws it in smaller scale inside a circle with
 * background color provided.
 */
public class InvertedActionBarIconDrawable extends Drawable {

    /**
     * Corner radius of both round rects in the round-rect variant, converted to pixels through the
     * context's density.
     */
    private static final int ROUNDRECT_RADIUS_DP = 12;
    /**
     * Margin added on each side of the source in the circle variant.
     */
    private static final int CIRCLE_PADDING_DP = 8;

    /**
     * Built once by a constructor and never redrawn; its size is the intrinsic size.
     */
    private final Bitmap iconBitmap;
    /**
     * Used only to blit the cached bitmap, so setAlpha and setColorFilter take effect at draw time
     * without rebuilding it.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param context         Context used for getting pixel density.
     * @param drawable        Source drawable to inverse.
     * @param backgroundColor Background color which will be under drawing after the drawable was inverted.
     */
    public static InvertedActionBarIconDrawable createCircleDrawable(Context context, Drawable drawable, int backgroundColor) {
        return new InvertedActionBarIconDrawable(context, drawable, backgroundColor);
    }

    public static InvertedActionBarIconDrawable createRoundRectDrawable(Context context, Drawable drawable, int backgroundColor,
                                                                        Size drawableSize, Path backgroundPath, Paint backgroundPaint, boolean erasing) {
        return new InvertedActionBarIconDrawable(context, drawable, backgroundColor, drawableSize, backgroundPath, backgroundPaint, erasing);
    }

    /**
     * The bitmap is square and sized from the source width alone. Example: a 24 px wide source
     * with 8 dp padding at density 2 (16 px) gives circleSize 56 and center 28.
     */
    public InvertedActionBarIconDrawable(Context context, Drawable drawable, int backgroundColor) {
        final Bitmap origDrawableBitmap = DrawingUtils.drawableToBitmap(drawable);
        final int origWidth = origDrawableBitmap.getWidth();
        final int origHeight = origDrawableBitmap.getHeight();

        final int padding = ViewUtils.dpToPx(context, CIRCLE_PADDING_DP);
        final int circleSize = origWidth + (2 * padding);
        final float circleCenter = circleSize / 2.0f;
        // initializeIconBitmap also sets this drawable's bounds to the bitmap size.
        iconBitmap = initializeIconBitmap(circleSize, circleSize);

        final Canvas canvas = new Canvas(iconBitmap);
        canvas.drawBitmap(origDrawableBitmap, (circleSize - origWidth) / 2.0f, (circleSize - origHeight) / 2.0f, null);
        // Must follow the source draw: SRC_OUT keeps the disc color only on pixels that are still
        // transparent and clears the icon pixels, leaving the icon as a hole in the disc.
        canvas.drawCircle(circleCenter, circleCenter, circleCenter, getInverseColorPaint(backgroundColor));
    }

    public InvertedActionBarIconDrawable(Context context, Drawable drawable, int backgroundColor,
                                          Size drawableSize, Path backgroundPath, Paint backgroundPaint, boolean erasing) {
        final Bitmap origDrawableBitmap = DrawingUtils.drawableToBitmap(drawable);
        final int origWidth = origDrawableBitmap.getWidth();
        final int origHeight = origDrawableBitmap.getHeight();
        iconBitmap = initializeIconBitmap(drawableSize.getWidth(), drawableSize.getHeight());

        final Canvas canvas = new Canvas(iconBitmap);

        final int radius = ViewUtils.dpToPx(context, ROUNDRECT_RADIUS_DP);
        // Without erasing, an alpha-240 plate in the background color goes under the icon, so the
        // icon sits on it instead of being cut out.
        if (!erasing) {
            final Paint roundRectPaint = new Paint();
            roundRectPaint.setColor(Color.argb(240, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor)));
            final RectF rect = new RectF(0, 0, drawableSize.getWidth(), drawableSize.getHeight());
            canvas.drawRoundRect(rect, radius, radius, roundRectPaint);
        }

        // Centering offsets. Example: a 40 px wide target and a 24 px source give x = 8; a source
        // wider than the target gets a negative offset and is clipped on both sides.
        final float x = (drawableSize.getWidth() - origWidth) / 2.0f;
        final float y = (drawableSize.getHeight() - origHeight) / 2.0f;
        canvas.drawBitmap(origDrawableBitmap, x, y, null);

        // backgroundPaint is used only here, so it matters only when a path is given; the path is
        // drawn over the icon.
        if (backgroundPath != null) {
            canvas.drawPath(backgroundPath, backgroundPaint);
        }

        // Runs last so that the SRC_OUT round rect clears everything drawn so far, icon and path
        // included, and fills only the still-transparent pixels.
        if (erasing) {
            final RectF rect = new RectF(0, 0, drawableSize.getWidth(), drawableSize.getHeight());
            canvas.drawRoundRect(rect, radius, radius, getInverseColorPaint(backgroundColor));
        }
    }

    @NonNull
    private Bitmap initializeIconBitmap(int iconWidth, int iconHeight) {
        // Side effect both constructors rely on: bounds match the bitmap before any draw.
        setBounds(0, 0, iconWidth, iconHeight);
        return Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
    }

    @NonNull
    private Paint getInverseColorPaint(int backgroundColor) {
        // A new paint per call; alpha is fixed at 240, and only the RGB channels of
        // backgroundColor are used, so its own alpha is ignored.
        final Paint clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(Color.argb(240, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor)));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        return clearPaint;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Drawn at the canvas origin, not at the bounds' left and top.
        canvas.drawBitmap(iconBitmap, 0, 0, bitmapPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return iconBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return iconBitmap.getHeight();
    }

}
