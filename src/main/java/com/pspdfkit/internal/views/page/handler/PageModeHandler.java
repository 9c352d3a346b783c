package com.pspdfkit.internal.views.page.handler;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.views.page.SpecialModeView;

/** A special mode on one page: gets the page's touches in the mode and draws over the page. */
public interface PageModeHandler {

    /** The mode starts on the page of the special mode view. */
    void onEnterMode(@NonNull SpecialModeView specialModeView);

    /** @return whether the touch was consumed. */
    boolean onTouchEvent(@NonNull MotionEvent event);

    /** Another mode follows this one on the page. @return whether the view must be redrawn. */
    boolean onChangeMode();

    /** The user left the mode. @return whether the view must be redrawn. */
    boolean onExitMode();

    /** The page view is reused for another page. @return whether the view must be redrawn. */
    boolean onRecycleMode();

    /** The page moved or zoomed: the matrix maps PDF to page view coordinates. */
    void onPageViewUpdated(@NonNull Matrix matrix);

    /**
     * Draws the mode's overlay on the page view's canvas; a handler with nothing to show leaves it
     * empty.
     */
    void onDraw(@NonNull Canvas canvas);

    /**
     * Several tools can share one type, as the measurement tools do.
     */
    @NonNull
    PageModeHandlerType getPageModeHandlerType();
}
