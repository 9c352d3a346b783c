package com.pspdfkit.internal.views.page.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.rendering.PageRenderer;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.PageView;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The visible part of the page at the page view's full resolution, drawn over the low-res page:
 * one tile, at most the size of the screen, rendered again when the page view's size or visible
 * part changes.
 */
public class TileSubview extends PageView.Subview {

    @NonNull private final DisplayMetrics displayMetrics;
    @Nullable private Bitmap tile;
    /** Where the tile goes in the page view, and the page view's size it was rendered for. */
    private final Rect tileRect = new Rect();
    private int renderedWidth;
    private int renderedHeight;
    @Nullable private Disposable renderDisposable;

    public TileSubview(@NonNull PageView pageView, @NonNull DisplayMetrics displayMetrics) {
        super(pageView);
        this.displayMetrics = displayMetrics;
    }

    public void render() {
        final PageLayout.State renderState = state;
        final Rect visible = new Rect();
        // Nothing is rendered while unbound or while no part of the page view is on screen.
        if (renderState == null || !pageView.getLocalVisibleRect(visible)) {
            return;
        }
        // The tile is capped at the screen size. A visible part 3000 pixels wide on a 1080-pixel
        // screen gives a tile 1080 wide, starting at visible.left.
        visible.right = Math.min(visible.right, visible.left + displayMetrics.widthPixels);
        visible.bottom = Math.min(visible.bottom, visible.top + displayMetrics.heightPixels);
        // The size is taken now and stored with the result, so draw can reject a tile rendered for
        // an earlier size.
        final int pageWidth = pageView.getWidth();
        final int pageHeight = pageView.getHeight();
        // A render still running is disposed, so its older result cannot land after this one.
        renderDisposable = RxJavaUtils.safelyDispose(renderDisposable);
        // The whole page, placed so that the visible part falls on the tile.
        final RectF region = new RectF(-visible.left, -visible.top, pageWidth - visible.left, pageHeight - visible.top);
        renderDisposable = PageRenderer.renderFullPage(renderState.createRenderOptions(
                        Bitmap.createBitmap(visible.width(), visible.height(), Bitmap.Config.ARGB_8888), region))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rendered -> {
                    tile = rendered;
                    tileRect.set(visible);
                    renderedWidth = pageWidth;
                    renderedHeight = pageHeight;
                    pageView.invalidate();
                    pageView.onSubviewRendered(PageView.RenderType.Detail);
                }, throwable -> PdfLog.e("PSPDFKit.PdfView", throwable, "Page %d could not be rendered.", renderState.getPageIndex()));
    }

    /** Whether the tile covers the visible part of the page at its current size. */
    public boolean allTilesRendered() {
        final Rect visible = new Rect();
        return tile != null && renderedWidth == pageView.getWidth() && renderedHeight == pageView.getHeight()
                && (!pageView.getLocalVisibleRect(visible) || tileRect.contains(visible));
    }

    @Override
    public boolean draw(@NonNull Canvas canvas) {
        // A tile rendered for another size of the page would be drawn in the wrong place.
        if (tile == null || renderedWidth != pageView.getWidth() || renderedHeight != pageView.getHeight()) {
            return false;
        }
        canvas.drawBitmap(tile, null, tileRect, null);
        return true;
    }

    @Override
    public void updateView() {
        updateView(false);
    }

    /** With setFrame, the page view has a new frame: the tile is rendered anew for it. */
    public void updateView(boolean setFrame) {
        // Without a new frame nothing is rendered. With one, a render starts only when the current
        // tile no longer covers the visible part.
        if (setFrame && !allTilesRendered()) {
            render();
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        renderDisposable = RxJavaUtils.safelyDispose(renderDisposable);
        // Dropping the tile alone stops draw from showing it.
        tile = null;
    }
}
