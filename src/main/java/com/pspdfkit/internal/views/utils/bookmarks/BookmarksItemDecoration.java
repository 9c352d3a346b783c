/*
 * Paints a colored strip over the gap that opens while rows animate after a swipe. It draws only
 * when a background color has been set, the paired touch helper's last seen action state is swipe,
 * and the item animator is running. The gap lies between the last child translated upward and the
 * first child translated downward.
 */
package com.pspdfkit.internal.views.utils.bookmarks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class BookmarksItemDecoration extends RecyclerView.ItemDecoration {

    private final BookmarksItemTouchHelper touchHelper;

    @Nullable
    private Paint backgroundPaint;

    public BookmarksItemDecoration(@NonNull BookmarksItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (backgroundPaint != null &&
                touchHelper.getLastSeenActionState() == ItemTouchHelper.ACTION_STATE_SWIPE &&
                parent.getItemAnimator().isRunning()) {
            // When neither view is found, top and bottom stay 0, so an empty rectangle is drawn.
            View belowView = null;
            View aboveView = null;
            int top = 0;
            int bottom = 0;
            int left = 0;
            final int width = parent.getWidth();
            final int childCount = parent.getLayoutManager().getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getLayoutManager().getChildAt(i);
                // A later upward-translated child overwrites the earlier one, so aboveView ends as
                // the last such child. belowView keeps only the first downward-translated child.
                if (child.getTranslationY() < 0) {
                    aboveView = child;
                } else if (child.getTranslationY() > 0) {
                    if (belowView == null) {
                        belowView = child;
                    }
                }
            }
            if (aboveView != null && belowView != null) {
                // With both views present, the strip runs from the above view's moved bottom to
                // the below view's moved top.
                top = aboveView.getBottom() + (int) aboveView.getTranslationY();
                bottom = belowView.getTop() + (int) belowView.getTranslationY();
            } else if (aboveView != null) {
                // For example, a bottom of 300 with translationY -100 fills rows 200 to 300, the
                // space the above view has vacated.
                top = aboveView.getBottom() + (int) aboveView.getTranslationY();
                bottom = aboveView.getBottom();
            } else if (belowView != null) {
                // For example, a top of 400 with translationY 80 fills 400 to 480.
                top = belowView.getTop();
                bottom = belowView.getTop() + (int) belowView.getTranslationY();
            }
            c.drawRect(left, top, width, bottom, backgroundPaint);
        }
    }

    /**
     * Each call replaces the paint. Until the first call, onDraw draws nothing.
     */
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

}
