package com.pspdfkit.internal.views.utils;

import android.graphics.RectF;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.document.manager.LayoutManager;

/**
 * Zooms a layout manager the way a pinch does: it begins a scale gesture at a pivot, scales step by
 * step over the animation's duration (at once when it is 0) and ends it. A zoom that keeps the
 * scale scrolls instead.
 */
public class Zoomer {

    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    @NonNull private final DocumentView dv;
    @NonNull private final LayoutManager layoutManager;

    private boolean finished = true;
    /** Counts zooms, so a zoom that a newer one replaced stops stepping. */
    private int generation;

    public Zoomer(@NonNull DocumentView dv, @NonNull LayoutManager layoutManager) {
        this.dv = dv;
        this.layoutManager = layoutManager;
    }

    /**
     * The point that stays in place while scaling maps the interval from start1 to end1 onto the
     * one from start2 to end2 (either way round); their midpoint when they are equally long.
     */
    public static int calculateZoomOutPivot(int start1, int end1, int start2, int end2) {
        final int lengthDiff = (end2 - start2) - (end1 - start1);
        if (lengthDiff == 0) {
            return (start1 + end1) / 2;
        }
        // Long products keep start·end from overflowing int. Mapping 100→200 onto 0→200 gives
        // (100·200 − 200·0) / 100 = 200, which stays put while 100 moves to 0.
        return (int) (((long) start1 * end2 - (long) end1 * start2) / (float) lengthDiff);
    }

    /** Zooms so that the target rect (screen coordinates) fills the from rect, keeping its aspect. */
    public void performZoom(@NonNull RectF fromRect, @NonNull RectF toRect, float currentZoomScale, long durationMs) {
        final float factor = Math.min(fromRect.width() / toRect.width(), fromRect.height() / toRect.height());
        // The target scale is clamped, so the target rect may not fill the from rect exactly.
        final float targetZoomScale = MathUtils.clamp(currentZoomScale * factor,
                layoutManager.getMinZoomScale(), layoutManager.getMaxZoomScale());
        final float scale = targetZoomScale / currentZoomScale;
        // A scale this close to 1 would divide the pivot by nearly zero, so the view scrolls
        // instead.
        if (Math.abs(scale - 1f) < 0.001f) {
            layoutManager.scrollBy((int) (toRect.centerX() - fromRect.centerX() + fromRect.width() / 2),
                    (int) (toRect.centerY() - fromRect.centerY() + fromRect.height() / 2), (int) durationMs);
            return;
        }
        // The pivot is the point that scaling keeps in place while it takes the target's centre to
        // the from rect's centre.
        final float pivotX = (fromRect.centerX() - scale * toRect.centerX()) / (1 - scale);
        // With scale 2, target centre 300 and from centre 500, the pivot is (500 − 600) / −1 =
        // 100. Then 300 becomes 100 + 2·200 = 500.
        final float pivotY = (fromRect.centerY() - scale * toRect.centerY()) / (1 - scale);
        performZoom(pivotX, pivotY, currentZoomScale, targetZoomScale, durationMs);
    }

    /** Zooms from one scale to the other around the pivot (screen coordinates). */
    public void performZoom(float pivotX, float pivotY, float fromZoomScale, float toZoomScale, long durationMs) {
        final int zoom = ++generation;
        finished = false;
        layoutManager.onScaleBegin(1f, pivotX, pivotY);
        // With no animation, the whole ratio is applied in one step.
        if (durationMs <= 0) {
            finish(toZoomScale / fromZoomScale, pivotX, pivotY);
            return;
        }
        final long start = AnimationUtils.currentAnimationTimeMillis();
        // A one-element array, because the runnable cannot assign a local.
        final float[] applied = {1f};
        dv.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                // A newer zoom has started, so this one stops stepping.
                if (zoom != generation) {
                    return;
                }
                final float fraction = Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - start) / (float) durationMs);
                final float scale = 1f + (toZoomScale / fromZoomScale - 1f) * INTERPOLATOR.getInterpolation(fraction);
                if (fraction < 1f) {
                    // onScale takes a factor relative to what is already applied. Towards a ratio
                    // of 2, steps at 1.5 and then 2 pass 1.5 and then 2 / 1.5 ≈ 1.33.
                    layoutManager.onScale(scale / applied[0], pivotX, pivotY);
                    applied[0] = scale;
                    dv.postOnAnimation(this);
                } else {
                    finish(scale / applied[0], pivotX, pivotY);
                }
            }
        });
    }

    private void finish(float lastStep, float pivotX, float pivotY) {
        layoutManager.onScale(lastStep, pivotX, pivotY);
        finished = true;
        layoutManager.onScaleEnd(1f);
        dv.invalidate();
    }

    public boolean isFinished() {
        return finished;
    }
}
