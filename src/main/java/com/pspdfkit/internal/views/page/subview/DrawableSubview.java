package com.pspdfkit.internal.views.page.subview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.PageView;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/** The drawables that the drawable providers give for the page, drawn over it in PDF points. */
public class DrawableSubview extends PageView.Subview {

    private final List<PdfDrawableProvider> drawableProviders = new ArrayList<>();
    private final List<PdfDrawable> drawables = new ArrayList<>();

    public DrawableSubview(@NonNull PageView pageView) {
        super(pageView);
    }

    public void setDrawableProviders(@NonNull List<PdfDrawableProvider> drawableProviders) {
        this.drawableProviders.clear();
        // Copied, so later changes to the caller's list are not seen.
        this.drawableProviders.addAll(drawableProviders);
        updateView();
    }

    @Override
    public void bind(PageLayout.State state) {
        super.bind(state);
        updateView();
    }

    public boolean managesDrawable(@NonNull Drawable drawable) {
        return drawables.contains(drawable);
    }

    @Override
    public boolean draw(@NonNull Canvas canvas) {
        if (state == null || drawables.isEmpty()) {
            return true;
        }
        final Size pageSize = state.getDocument().getPageSize(state.getPageIndex());
        canvas.save();
        // The drawables draw in PDF points, whose y grows upwards from the page's bottom.
        canvas.translate(0, pageView.getHeight());
        // Maps PDF point (x, y) to (x·W/w, H − y·H/h). For a 612×792 page in a 1224×1584 view, (0,
        // 0) lands at (0, 1584) and (612, 792) at (1224, 0).
        canvas.scale(pageView.getWidth() / pageSize.width, -pageView.getHeight() / pageSize.height);
        for (Drawable drawable : drawables) {
            drawable.draw(canvas);
        }
        canvas.restore();
        return true;
    }

    /** Asks the providers again for the page's drawables. */
    @Override
    public void updateView() {
        // Old drawables are detached first, so they no longer invalidate the page view.
        for (Drawable drawable : drawables) {
            drawable.setCallback(null);
        }
        drawables.clear();
        if (state != null) {
            for (PdfDrawableProvider provider : drawableProviders) {
                final List<? extends PdfDrawable> provided = provider.getDrawablesForPage(pageView.getContext(), state.getDocument(), state.getPageIndex());
                // A provider may return null; it then adds nothing.
                if (provided != null) {
                    drawables.addAll(provided);
                }
            }
            for (Drawable drawable : drawables) {
                // With the page view as callback, a drawable that invalidates itself redraws the
                // page.
                drawable.setCallback(pageView);
            }
        }
        pageView.invalidate();
    }

    @Override
    public void recycle() {
        super.recycle();
        // When the base recycle has cleared the state, this drops and detaches all drawables.
        updateView();
    }
}
