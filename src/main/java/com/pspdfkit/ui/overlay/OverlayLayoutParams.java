package com.pspdfkit.ui.overlay;

import android.graphics.RectF;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.pspdfkit.utils.PageRect;

/**
 * Layout parameters of a view laid over a page: the rect it covers in PDF coordinates. The page
 * layout is a FrameLayout, which keeps only its own kind of layout parameters.
 */
public class OverlayLayoutParams extends FrameLayout.LayoutParams {

    /** How the view takes the size of its rect on the screen. */
    public enum SizingMode {
        LAYOUT
    }

    /** The view's rect on the page, and on the screen once the page has laid it out. */
    @NonNull
    public final PageRect pageRect;
    @NonNull
    public final SizingMode sizingMode;

    public OverlayLayoutParams(@NonNull RectF pdfRect, @NonNull SizingMode sizingMode) {
        // FrameLayout needs a width and height. The view's place and size on the page come from
        // pdfRect.
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.pageRect = new PageRect(pdfRect);
        this.sizingMode = sizingMode;
    }
}
