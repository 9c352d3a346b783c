package com.pspdfkit.ui.overlay;

import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.pspdfkit.utils.PageRect;

/** Layout params of a view over a page: the view is placed on its rect in PDF coordinates. */
public class OverlayLayoutParams extends FrameLayout.LayoutParams {

    /** How the view is sized: LAYOUT lays it out at the page's scale. */
    public enum SizingMode {
        LAYOUT
    }

    @NonNull
    public final PageRect pageRect;
    @NonNull
    public final SizingMode sizingMode;

    public OverlayLayoutParams(@NonNull RectF pdfRect, @NonNull SizingMode sizingMode) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.pageRect = new PageRect(pdfRect);
        this.sizingMode = sizingMode;
    }
}
