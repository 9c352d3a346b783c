/*
 * Builds the overlay shown while a page loads: a centred vertical layout with an inflated throbber
 * and, once any progress method runs, a determinate bar added beneath it. The constructor picks
 * the throbber drawable and sets a background colour adjusted for gray-scale and night mode.
 * Progress is held as an integer out of 1000 on the bar. Showing the bar shrinks the throbber, and
 * hiding the bar restores both scales. show and hide share one pending visibility runnable, so a
 * later call cancels an earlier delayed show.
 */
package com.pspdfkit.internal.views.page;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.utilities.DrawingUtils;

/**
 * View, that is displayed when a page is loading.
 */
public class LoadingView extends LinearLayout {
    /**
     * Fractions are scaled into this integer range; 0.42 is stored as 420 and reads back as 0.42.
     */
    private static final int PROGRESS_BAR_MAX = 1000;

    private final ProgressBar throbber;
    /**
     * Stays null until configureProgressBar creates it on the first progress call.
     */
    private ProgressBar progressBar;

    /**
     * Keeps the latest show runnable so that a later show or hide can remove it before it fires.
     */
    private Runnable changeVisibilityRunnable;

    public LoadingView(
            Context context,
            @Nullable @DrawableRes Integer indeterminateDrawableRes,
            @ColorInt int backgroundColor, boolean nightMode, boolean grayScale) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        View layout = inflate(getContext(), com.pspdfkit.R.layout.pspdf__loading_view, this);
        throbber = layout.findViewById(R.id.pspdf__loading_progress_bar);

        // Set progress bar only if user provides a resource or `null` for "no progress bar", leave the default one otherwise.
        if (indeterminateDrawableRes == null) {
            // A null drawable removes the throbber and hides the whole view; the default drawable
            // keeps the throbber from the layout.
            throbber.setVisibility(View.GONE);
            setVisibility(View.GONE);
        } else if (!indeterminateDrawableRes.equals(PdfConfiguration.DEFAULT_LOADING_PROGRESS_DRAWABLE)) {
            throbber.setIndeterminateDrawable(AppCompatResources.getDrawable(getContext(), indeterminateDrawableRes));
        }

        Paint paint = new Paint();
        paint.setColor(DrawingUtils.transformColor(backgroundColor, grayScale, nightMode));
        setBackgroundColor(paint.getColor());
    }

    public ProgressBar getThrobber() {
        return throbber;
    }

    public boolean hasThrobber() {
        return throbber.getVisibility() != View.GONE;
    }

    @Nullable
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    private void configureProgressBar() {
        if (progressBar == null) {
            // Inflated without attaching so it can be added once, explicitly, after the throbber;
            // repeated calls add nothing.
            progressBar = (ProgressBar) LayoutInflater.from(getContext()).inflate(R.layout.pspdf__loading_view_progress, this, false);
            addView(progressBar);
        }
    }

    public double getLoadingProgress() {
        configureProgressBar();
        // This fallback is returned only if the bar is still null after configureProgressBar.
        double progress = 1.0d;
        if (progressBar != null) {
            progress = ((double) progressBar.getProgress()) / PROGRESS_BAR_MAX;
        }

        return progress;
    }

    public void setLoadingProgress(double loadingProgress) {
        configureProgressBar();
        if (progressBar != null) {
            progressBar.setMax(PROGRESS_BAR_MAX);
            // The cast truncates, so 0.4567 becomes 456. Values outside 0 to 1 are passed to the
            // bar unchanged.
            progressBar.setProgress((int) (loadingProgress * PROGRESS_BAR_MAX));
        }
    }

    public void showLoadingProgressBar() {
        configureProgressBar();
        if (progressBar != null) {
            // The throbber shrinks to zero while the bar's horizontal scale animates to 1, and the
            // whole view becomes visible even if the throbber was removed.
            ViewCompat.animate(throbber).scaleX(0).scaleY(0).setInterpolator(new AccelerateDecelerateInterpolator());
            progressBar.setVisibility(View.VISIBLE);
            ViewCompat.animate(progressBar).scaleX(1).setInterpolator(new OvershootInterpolator());
            setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingProgressBar() {
        // Does nothing until a progress call has created the bar.
        if (progressBar != null) {
            // Reset scale on both progress bar and throbber.
            throbber.setScaleX(1);
            throbber.setScaleY(1);
            progressBar.setScaleX(0);
            progressBar.setVisibility(View.GONE);
            // The view stays visible only while a throbber remains to show.
            if (!hasThrobber()) {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the loading view immediately.
     */
    public void show() {
        show(0);
    }

    /**
     * Shows the loading view after a delay.
     *
     * @param millisecondsDelay The delay in milliseconds.
     */
    public void show(int millisecondsDelay) {
        // Cancels any earlier delayed show so that only the latest delay takes effect.
        removeCallbacks(changeVisibilityRunnable);
        Runnable runnable = () -> setVisibility(View.VISIBLE);
        changeVisibilityRunnable = runnable;
        // A delay of zero shows the view at once; any other value posts the runnable to run later.
        if (millisecondsDelay == 0) {
            runnable.run();
        } else {
            postDelayed(runnable, millisecondsDelay);
        }
    }

    /**
     * Hide this loading screen.
     */
    public void hide() {
        // Without this, a pending delayed show would make the view visible again after hide.
        removeCallbacks(changeVisibilityRunnable);
        setVisibility(GONE);
    }
}
