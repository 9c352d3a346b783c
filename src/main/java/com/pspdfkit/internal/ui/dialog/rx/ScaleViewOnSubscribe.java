package com.pspdfkit.internal.ui.dialog.rx;

import android.view.View;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;

/**
 * Scales a view up from nothing (showing it) or down to nothing (then hiding it, GONE); completes
 * when the animation ends.
 */
public class ScaleViewOnSubscribe implements CompletableOnSubscribe {

    public enum ScaleType {
        SCALE_UP,
        SCALE_DOWN
    }

    @NonNull private final View view;
    @NonNull private final ScaleType scaleType;
    private final long durationMs;

    public ScaleViewOnSubscribe(@NonNull View view, @NonNull ScaleType scaleType, long durationMs) {
        this.view = view;
        this.scaleType = scaleType;
        this.durationMs = durationMs;
    }

    @Override
    public void subscribe(@NonNull CompletableEmitter emitter) {
        final boolean up = scaleType == ScaleType.SCALE_UP;
        if (up) {
            // Scale is set to zero before the view is made visible, so it never shows at full size
            // for a frame before growing.
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.setVisibility(View.VISIBLE);
        }
        final float scale = up ? 1f : 0f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(durationMs).withEndAction(() -> {
            // Hiding waits for the end action, so the view shrinks while visible and is GONE
            // before the emitter completes.
            if (!up) {
                view.setVisibility(View.GONE);
            }
            emitter.onComplete();
        });
    }
}
