package com.pspdfkit.internal.views.page.subview;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.views.page.PageView;

/** The text of the page, read from the document for the page view; it draws nothing. */
public class TextBlocksSubview extends PageView.Subview {

    @Nullable private String pageText;

    public TextBlocksSubview(@NonNull PageView pageView) {
        super(pageView);
    }

    public void loadTextBlocks() {
        // Null while no page is bound. The text is read synchronously on the calling thread.
        pageText = state == null ? null : state.getDocument().getPageText(state.getPageIndex());
    }

    @Override
    public boolean draw(@NonNull Canvas canvas) {
        return true;
    }

    @Override
    public void updateView() {
    }

    @Override
    public void recycle() {
        super.recycle();
        // Dropped so the text of an unbound page is not kept.
        pageText = null;
    }
}
