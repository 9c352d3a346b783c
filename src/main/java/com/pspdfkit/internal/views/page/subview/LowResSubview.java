package com.pspdfkit.internal.views.page.subview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.rendering.PageRenderer;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.PageView;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The whole page, rendered by the engine at a fraction of the page view's size, stretched over the
 * view: it shows the page quickly, below the detail tiles.
 */
public class LowResSubview extends PageView.Subview {

    /** The low-res bitmap is this many times smaller than the page view on each side. */
    private static final int LOW_RES_DIVISOR = 2;

    /**
     * Bitmap filtering smooths the half-size bitmap as it is stretched over the view.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    @Nullable private Bitmap bitmap;
    @Nullable private Disposable renderDisposable;

    public LowResSubview(@NonNull PageView pageView, @NonNull PdfConfiguration configuration) {
        super(pageView);
    }

    public boolean needsRendering() {
        // False while a render is in flight, so a caller does not start a second one.
        return state != null && bitmap == null && renderDisposable == null;
    }

    public void render() {
        // Taken once, so the error log names the page this render was for, even if the subview is
        // rebound meanwhile.
        final PageLayout.State renderState = state;
        // Integer division: a 1080×1920 view gets a 540×960 bitmap. A side under 2 pixels gives 0,
        // and nothing is rendered.
        final int width = pageView.getWidth() / LOW_RES_DIVISOR;
        final int height = pageView.getHeight() / LOW_RES_DIVISOR;
        if (renderState == null || width <= 0 || height <= 0) {
            return;
        }
        // The running render is disposed first, so its late result cannot replace this one.
        renderDisposable = RxJavaUtils.safelyDispose(renderDisposable);
        renderDisposable = PageRenderer.renderFullPage(renderState.createRenderOptions(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rendered -> {
                    // Runs on the main thread, where the bitmap is stored and the page view
                    // redrawn.
                    bitmap = rendered;
                    pageView.invalidate();
                    pageView.onSubviewRendered(PageView.RenderType.LowRes);
                }, throwable -> PdfLog.e("PSPDFKit.PdfView", throwable, "Page %d could not be rendered.", renderState.getPageIndex()));
    }

    public boolean hasRendered() {
        return bitmap != null;
    }

    /** Called once the annotations shown over the page are ready: the page is shown with them. */
    public void onPageReadyForDisplay() {
        pageView.invalidate();
    }

    @Override
    public boolean draw(@NonNull Canvas canvas) {
        if (bitmap == null) {
            // Until the first render arrives there is nothing to show.
            return false;
        }
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, pageView.getWidth(), pageView.getHeight()), paint);
        return true;
    }

    @Override
    public void updateView() {
    }

    @Override
    public void recycle() {
        super.recycle();
        // Disposed so that a render still running cannot store its bitmap on a recycled subview.
        renderDisposable = RxJavaUtils.safelyDispose(renderDisposable);
        bitmap = null;
    }
}
