package com.pspdfkit.internal.views.page.handler;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.internal.specialMode.handler.TextSelectionSpecialModeHandler;
import com.pspdfkit.internal.views.page.SpecialModeView;

/**
 * Text selection on a page: keeps the selected text. A text selection holds no text rects here
 * (see {@link TextSelection}), so nothing is drawn and the page's touches go on.
 */
public class TextSelectionModeHandler implements PageModeHandler {

    /**
     * Replaced as the selection changes; nothing here reads it.
     */
    @NonNull private TextSelection textSelection;
    @NonNull private final TextSelectionSpecialModeHandler handler;

    public TextSelectionModeHandler(@NonNull TextSelection textSelection, @NonNull TextSelectionSpecialModeHandler handler) {
        this.textSelection = textSelection;
        this.handler = handler;
    }

    public void setTextSelection(@NonNull TextSelection textSelection) {
        // Only the stored value changes; nothing is redrawn here.
        this.textSelection = textSelection;
    }

    @Override
    public void onEnterMode(@NonNull SpecialModeView specialModeView) {
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Never consumes a touch, so selection gestures reach the views below.
        return false;
    }

    @Override
    public boolean onChangeMode() {
        // Nothing is drawn, so no change of mode needs a redraw.
        return false;
    }

    @Override
    public boolean onExitMode() {
        return false;
    }

    @Override
    public boolean onRecycleMode() {
        return false;
    }

    @Override
    public void onPageViewUpdated(@NonNull Matrix matrix) {
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.TEXT_SELECTION;
    }
}
