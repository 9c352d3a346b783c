package com.pspdfkit.internal.views.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.ui.drawable.PdfDrawable;

/**
 * This {@link Drawable} wraps a given {@link PdfDrawable} and displays it with the given
 * scale and flipped up-down.
 */
public class PdfSpaceDrawable extends Drawable {

    private final Matrix pdfToViewTransformation = new Matrix();
    private final float scale;
    private final PdfDrawable wrapped;

    /**
     * Creates the wrapper around the given {@link PdfDrawable}.
     *
     * @param drawable The drawable to wrap.
     * @param scale    The scale factor that represents the actual zoom scale.
     */
    public PdfSpaceDrawable(@NonNull PdfDrawable drawable, float scale) {
        this.wrapped = drawable;
        this.scale = scale;
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        pdfToViewTransformation.reset();
        // The negative Y scale flips PDF's upward Y axis to the view's downward axis.
        pdfToViewTransformation.setScale(scale, -scale);
        // After the flip, the translation puts the PDF origin at the bottom left corner of the bounds.
        pdfToViewTransformation.postTranslate(left, bottom);

        wrapped.updatePdfToViewTransformation(pdfToViewTransformation);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        // This routes through the int overload so the transformation is always recomputed,
        // whichever overload callers use.
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setAlpha(int i) {
        wrapped.setAlpha(i);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        wrapped.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }
}
