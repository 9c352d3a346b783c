package com.pspdfkit.internal.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Helpers for colours and rectangles when drawing. */
public final class DrawingUtils {

    private DrawingUtils() {
    }

    /** The colour as it is shown: turned to grey by its luminance, then inverted in night mode. Alpha is kept. */
    @ColorInt
    public static int transformColor(@ColorInt int color, boolean toGrayscale, boolean invertColors) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (toGrayscale) {
            // Rec. 601 luma weights. Example: pure red (255, 0, 0) gives round(76.2) = 76 on all
            // three channels.
            red = green = blue = Math.round(0.299f * red + 0.587f * green + 0.114f * blue);
        }
        // Inversion runs after greying, so with both set, pure red ends as 255 − 76 = 179 on each
        // channel.
        if (invertColors) {
            red = 255 - red;
            green = 255 - green;
            blue = 255 - blue;
        }
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /** The colour inverted, as night mode shows it. Alpha is kept. */
    @ColorInt
    public static int invertColor(@ColorInt int color) {
        return transformColor(color, false, true);
    }

    @NonNull
    public static PointF getRectCenter(@NonNull RectF rect) {
        return new PointF(rect.centerX(), rect.centerY());
    }

    /** A PDF rect (top > bottom) of the size centred on the PDF point. */
    @NonNull
    public static RectF createPdfRectAroundPoint(float x, float y, float width, float height) {
        // Example: point (100, 200) with size 20 by 10 gives left 90, top 205, right 110, bottom
        // 195.
        return new RectF(x - width / 2, y + height / 2, x + width / 2, y - height / 2);
    }

    /** The drawable drawn at its intrinsic size (1 by 1 pixel if it has none) into a new bitmap. */
    @NonNull
    public static Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        // The drawable's own bitmap is returned, not a copy, so changing or recycling the result
        // changes the drawable's bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as colour drawables, report -1; max keeps the
        // bitmap at least 1 by 1.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Moves the rect, in place, as little as needed to lie within the bounds (or to start at their top left if it is larger). */
    public static void clampScreenRectToRect(@NonNull RectF rect, @NonNull RectF bounds) {
        final float dx = rect.right > bounds.right ? bounds.right - rect.right : 0;
        final float dy = rect.bottom > bounds.bottom ? bounds.bottom - rect.bottom : 0;
        rect.offset(dx, dy);
        // Left and top are applied last, so a rect larger than the bounds ends with its left and
        // top edges on theirs. Example: bounds 0 to 100, rect 80 to 130 moves by −30 to 50 to 100.
        rect.offset(Math.max(bounds.left - rect.left, 0), Math.max(bounds.top - rect.top, 0));
    }

    /** Moves each edge of the rect, in place, by the same edge of the offsets. */
    public static void offsetRectBy(@NonNull RectF rect, @NonNull RectF offsets) {
        rect.left += offsets.left;
        rect.top += offsets.top;
        rect.right += offsets.right;
        rect.bottom += offsets.bottom;
    }

    /** Moves the PDF rect (top > bottom), in place, as little as needed to lie within the PDF bounds. */
    public static void clampPdfRectToRect(@NonNull RectF pdfRect, @NonNull RectF pdfBounds) {
        // For a rect larger than the bounds, the right and top edges are matched, unlike
        // clampScreenRectToRect.
        final float dx = pdfRect.right > pdfBounds.right ? pdfBounds.right - pdfRect.right : Math.max(pdfBounds.left - pdfRect.left, 0);
        final float dy = pdfRect.top > pdfBounds.top ? pdfBounds.top - pdfRect.top : Math.max(pdfBounds.bottom - pdfRect.bottom, 0);
        pdfRect.offset(dx, dy);
    }

    /** The largest image side, in pixels, that images are read or drawn at. */
    private static final int MAXIMUM_IMAGE_SIZE = 4096;

    /**
     * The image width kept within the maximum: the given one, or {@link #MAXIMUM_IMAGE_SIZE} if it
     * is -1. The context is not needed for the default maximum.
     */
    public static int clampImageWidthToMaximum(int width, int maximumWidth, @Nullable Context context) {
        // Any negative maximum falls back to 4096. Example: width 5000 gives 4096 with maximum -1
        // and 3000 with maximum 3000.
        return Math.min(width, maximumWidth < 0 ? MAXIMUM_IMAGE_SIZE : maximumWidth);
    }

    /** The image height kept within the maximum, as {@link #clampImageWidthToMaximum} does. */
    public static int clampImageHeightToMaximum(int height, int maximumHeight, @Nullable Context context) {
        return Math.min(height, maximumHeight < 0 ? MAXIMUM_IMAGE_SIZE : maximumHeight);
    }
}
