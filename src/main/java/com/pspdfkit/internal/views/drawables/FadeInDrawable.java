package com.pspdfkit.internal.views.drawables;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A bitmap that fades in over the drawable shown before it, or shows at once. */
public class FadeInDrawable extends BitmapDrawable {

    private static final long FADE_DURATION_MS = 200;

    @Nullable private Drawable placeholder;
    /**
     * Stays -1 until the first fading frame is drawn, so the fade's clock starts then and not at
     * construction.
     */
    private long fadeStart = -1;

    public FadeInDrawable(@NonNull Resources resources, @NonNull Bitmap bitmap, @Nullable Drawable placeholder, boolean fadeIn) {
        super(resources, bitmap);
        this.placeholder = fadeIn ? placeholder : null;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (placeholder == null) {
            super.draw(canvas);
            return;
        }
        if (fadeStart < 0) {
            fadeStart = SystemClock.uptimeMillis();
        }
        // Example: 100 ms into the fade, progress is 0.5 and the bitmap is drawn at alpha 128 over
        // the placeholder.
        final float progress = Math.min(1f, (SystemClock.uptimeMillis() - fadeStart) / (float) FADE_DURATION_MS);
        placeholder.setBounds(getBounds());
        placeholder.draw(canvas);
        setAlpha(Math.round(255 * progress));
        super.draw(canvas);
        if (progress < 1f) {
            invalidateSelf();
        } else {
            // Once the bitmap is fully opaque, the placeholder is dropped and later draws take the
            // plain bitmap path.
            placeholder = null;
        }
    }
}
