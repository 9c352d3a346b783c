package com.pspdfkit.internal.views.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.jni.NativeDocumentEditor;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.rendering.PageRenderer;
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig;
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfigHelperKt;
import com.pspdfkit.internal.utilities.ConfigurationUtils;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.rx.SimpleSingleObserver;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridItemStyleConfiguration;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridItemView;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridItemViewHolder;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridPageSelectionManager;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridRecyclerView;
import com.pspdfkit.internal.views.drawables.BoundedColorDrawable;
import com.pspdfkit.internal.views.drawables.FadeInDrawable;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.utils.Size;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * {@link RecyclerView} adapter for the page thumbnails shown in the thumbnail grid.
 */
public class ThumbnailGridAdapter extends RecyclerView.Adapter<ThumbnailGridItemViewHolder> {

    private static final long PAGE_RENDER_DELAY_MS = 100;
    private static final long PAGE_RENDER_FADE_DELAY_MS = 50;

    private static final int INVALID_ADAPTER_POSITION = -1;

    /**
     * Jobs are ordered by page index, so the lowest page among the settled items renders first,
     * not the most recently bound one. Equal indices compare as 0, so two jobs for the same page
     * can both stay queued.
     */
    private final PriorityQueue<PageRenderJob> pendingPagesToRender =
            new PriorityQueue<>(
                    15,
                    (pageRenderJob, other) ->
                            pageRenderJob.pageIndex < other.pageIndex
                                    ? -1
                                    : pageRenderJob.pageIndex == other.pageIndex ? 0 : 1);
    private final Handler handler = new Handler();
    @NonNull private final Context context;
    @Nullable private final InternalPdfDocument document;
    @NonNull private final PageRenderConfiguration pageRenderConfiguration;
    private final ThumbnailGridRecyclerView.Listener thumbnailGridListener;
    private final ThumbnailGridPageSelectionManager thumbnailGridPageSelectionManager;
    private final int estimatedItemWidth;

    private final List<PdfDrawableProvider> drawableProviders = new ArrayList<>();

    private int highlightedItemPosition = INVALID_ADAPTER_POSITION;
    private final ThumbnailGridItemStyleConfiguration thumbnailGridItemStyleConfiguration;

    private final ArrayList<AnnotationType> excludedAnnotationTypes;

    private NativeDocumentEditor nativeDocumentEditor;

    /**
     * One shared Runnable instance, so removeCallbacks in onBindViewHolder can cancel the
     * previously posted start before posting it again.
     */
    private final Runnable renderPendingPagesRunnable = this::renderNextPendingPage;
    private boolean showPageLabels;

    private boolean redactionAnnotationPreviewEnabled;

    public ThumbnailGridAdapter(
            @NonNull final Context context,
            @Nullable final InternalPdfDocument document,
            ThumbnailGridItemStyleConfiguration thumbnailGridItemStyleConfiguration,
            ThumbnailGridRecyclerView.Listener thumbnailGridListener,
            ThumbnailGridPageSelectionManager thumbnailGridPageSelectionManager,
            PdfConfiguration pdfConfiguration,
            int estimatedItemWidth,
            boolean showPageLabels,
            boolean redactionAnnotationPreviewEnabled) {
        this.context = context;
        this.document = document;
        this.thumbnailGridItemStyleConfiguration = thumbnailGridItemStyleConfiguration;
        this.pageRenderConfiguration =
                ConfigurationUtils.getPageRenderConfiguration(pdfConfiguration, document);
        this.showPageLabels = showPageLabels;
        this.thumbnailGridListener = thumbnailGridListener;
        this.thumbnailGridPageSelectionManager = thumbnailGridPageSelectionManager;
        this.estimatedItemWidth = estimatedItemWidth;
        // Copied so later changes to the configuration's list don't affect rendering here.
        this.excludedAnnotationTypes =
                new ArrayList<>(pdfConfiguration.getExcludedAnnotationTypes());

        this.redactionAnnotationPreviewEnabled = redactionAnnotationPreviewEnabled;
    }

    /**
     * Sets the highlighted item. Does nothing while editing.
     *
     * @param currentPage is a currently visible page.
     * @param recyclerView is a {@link RecyclerView} which is used together with this adapter.
     */
    public void setHighlightedItem(int currentPage, RecyclerView recyclerView) {
        // Return in case editing mode is enabled.
        if (nativeDocumentEditor != null) {
            return;
        }

        final int previousHighlightedItemPosition = highlightedItemPosition;

        // If the item is already highlighted, then just return.
        final boolean justChangedItemState =
                previousHighlightedItemPosition > INVALID_ADAPTER_POSITION
                        && currentPage == previousHighlightedItemPosition;
        if (justChangedItemState) {
            return;
        }

        // Only views currently attached are updated here; items bound later read
        // highlightedItemPosition in onBindViewHolder.
        highlightedItemPosition = currentPage;

        // Update the highlight state of the affected visible items.
        for (int i = 0, length = recyclerView.getChildCount(); i < length; i++) {
            final View currentItemView = recyclerView.getChildAt(i);
            final int itemPosition = recyclerView.getChildAdapterPosition(currentItemView);

            if (itemPosition == currentPage || itemPosition == previousHighlightedItemPosition) {
                final ThumbnailGridItemViewHolder viewHolder =
                        (ThumbnailGridItemViewHolder)
                                recyclerView.getChildViewHolder(currentItemView);
                viewHolder.getDocumentEditorPageView().setHighlighted(itemPosition == currentPage);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are just the position, so an id identifies a slot, not a particular page
        // after reordering.
        return position;
    }

    @Override
    public ThumbnailGridItemViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        ThumbnailGridItemView documentEditorPageView =
                new ThumbnailGridItemView(context);
        return new ThumbnailGridItemViewHolder(
                documentEditorPageView, thumbnailGridListener, thumbnailGridPageSelectionManager);
    }

    @Override
    public void onBindViewHolder(final ThumbnailGridItemViewHolder holder, final int position) {
        // Cancel any pending render operations.
        removePendingPageRenderRequest(holder);
        holder.disposable = RxJavaUtils.safelyDispose(holder.disposable);

        final ThumbnailGridItemView documentEditorPageView = holder.getDocumentEditorPageView();

        final boolean isEditing = nativeDocumentEditor != null;

        // Set the text of the label shown on the thumbnail.
        if (isEditing || !showPageLabels) {
            // Plain 1-based numbers are used while editing since pages may be reordered or
            // inserted, and when labels are off. The else branch needs a non-null document.
            documentEditorPageView.setItemLabelText(String.valueOf(position + 1));
        } else {
            documentEditorPageView.setItemLabelText(document.getPageLabel(position, true));
        }

        documentEditorPageView.setItemLabelStyle(
                thumbnailGridItemStyleConfiguration.itemLabelTextStyle);
        documentEditorPageView.setItemLabelBackground(
                thumbnailGridItemStyleConfiguration.itemLabelBackgroundDrawableRes);

        // Highlight the page if it's the currently opened page.
        documentEditorPageView.setHighlighted(
                !isEditing && position == highlightedItemPosition);

        // Get source page size.
        Size sourcePageSize =
                isEditing
                        ? nativeDocumentEditor.getRotatedPageSize(position)
                        : document.getPageSize(position);
        float sourcePageWidth = sourcePageSize.width;
        float sourcePageHeight = sourcePageSize.height;

        // A zero side would make the aspect ratio below divide by zero and yield zero or infinite
        // bitmap sizes, so no render job is queued for this page.
        if (sourcePageWidth == 0 || sourcePageHeight == 0) {
            // Set a placeholder drawable to clear the old one from the view holder if we have
            // received an invalid page size.
            documentEditorPageView.setThumbnailDrawable(new ColorDrawable(Color.WHITE));
            return;
        }

        // Calculate desired bitmap dimensions.
        float pageAspectRatio = sourcePageHeight / sourcePageWidth;

        int bitmapW = estimatedItemWidth;
        int bitmapH = (int) (pageAspectRatio * bitmapW);

        // Compare which dimension yields the smaller scale and rescale the render job accordingly.
        float compareOldDimensions = (float) bitmapH / sourcePageHeight;
        float compareNewDimensions = (float) bitmapW / sourcePageWidth;
        if (compareOldDimensions < compareNewDimensions) {
            bitmapW = (int) (sourcePageWidth * ((double) bitmapH / sourcePageHeight));
        } else {
            bitmapH = (int) (sourcePageHeight * ((double) bitmapW / sourcePageWidth));
        }

        // Get the layout parameters to resize the page placeholder to the estimated width.
        ViewGroup.LayoutParams params =
                documentEditorPageView.getThumbnailView().getLayoutParams();

        // Only resize the layout params when the dimensions change.
        if (params.width != bitmapW || params.height != bitmapH) {
            // The layout params take the unadjusted estimated width and its aspect-derived height,
            // not bitmapW/bitmapH, so the check above can differ by a pixel and reapply the same
            // params on every bind.
            params.width = estimatedItemWidth;
            params.height = (int) (pageAspectRatio * estimatedItemWidth);

            documentEditorPageView.getThumbnailView().setLayoutParams(params);
        }

        // In case the view holder was recycled set a paper-colored drawable as a placeholder,
        // so we don't flash an old picture. We will replace the drawable with a
        // FadeInDrawable holding the render operation's output later on.
        final @ColorInt int paperColor =
                pageRenderConfiguration.invertColors
                        ? DrawingUtils.invertColor(pageRenderConfiguration.paperColor)
                        : pageRenderConfiguration.paperColor;
        final Drawable initialThumbnailDrawable =
                new BoundedColorDrawable(paperColor, (int) estimatedItemWidth, (int) (pageAspectRatio * estimatedItemWidth));

        documentEditorPageView.setThumbnailDrawable(initialThumbnailDrawable);

        String accessibilityLabel =
                LocalizationUtils.getString(
                        context, R.string.pspdf__page_with_number, documentEditorPageView, position + 1);

        documentEditorPageView.setContentDescription(accessibilityLabel);

        // This will be used to decide whether this task is still valid and its result can be
        // safely applied to the view after rendering is complete.
        documentEditorPageView.setTag(position);

        /*
         * Adding the request to the queue allows us to delay rendering requests for items
         * which weren't settled yet, so thumbnails which were only scrolled through are
         * not rendered.
         */
        pendingPagesToRender.add(new PageRenderJob(holder, position, bitmapW, bitmapH));

        // Restart the delayed rendering so it only begins once binding has settled.
        handler.removeCallbacks(renderPendingPagesRunnable);
        handler.postDelayed(renderPendingPagesRunnable, PAGE_RENDER_DELAY_MS);

        thumbnailGridPageSelectionManager.refreshViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        // While editing, the count comes from the editor, whose pages may differ from the
        // document. Outside editing the document must be non-null.
        return nativeDocumentEditor == null ? document.getPageCount() : nativeDocumentEditor.getPageCount();
    }

    @Override
    public void onViewDetachedFromWindow(ThumbnailGridItemViewHolder holder) {
        holder.itemView.clearAnimation();
    }

    /**
     * Collects and returns the drawables of all drawable providers for the given page.
     *
     * @param context a context.
     * @param position a position.
     */
    private List<PdfDrawable> getPdfDrawablesForGivenPage(final Context context, final int position) {
        final List<PdfDrawable> drawables = new ArrayList<>();
        // With no document, no drawables are collected and providers are never asked.
        if (document != null) {
            for (final PdfDrawableProvider drawableProvider : drawableProviders) {
                List<? extends PdfDrawable> providedDrawables =
                        drawableProvider.getDrawablesForPage(context, document, position);
                // Providers may return null or an empty list; both are skipped.
                if (providedDrawables != null && !providedDrawables.isEmpty()) {
                    drawables.addAll(providedDrawables);
                }
            }
        }
        return drawables;
    }

    /**
     * Indicates editing mode start.
     *
     * @param nativeDocumentEditor a {@link NativeDocumentEditor}.
     */
    public void startEditing(
            NativeDocumentEditor nativeDocumentEditor, RecyclerView recyclerView) {
        this.nativeDocumentEditor = nativeDocumentEditor;

        // Only the still-visible holder is cleared; highlightedItemPosition itself is kept so the
        // highlight returns after stopEditing rebinds all items.
        if (highlightedItemPosition > INVALID_ADAPTER_POSITION) {
            final RecyclerView.ViewHolder itemViewHolder =
                    recyclerView.findViewHolderForLayoutPosition(highlightedItemPosition);
            if (itemViewHolder != null) {
                ((ThumbnailGridItemViewHolder) itemViewHolder).getDocumentEditorPageView().setHighlighted(false);
            }
        }
    }

    /** Indicates editing mode stop. */
    public void stopEditing() {
        this.nativeDocumentEditor = null;
        // Rebinds everything so labels, page sizes and the highlight revert to the document's
        // state.
        notifyDataSetChanged();
    }

    /**
     * Removes the pending render tasks of the given view holder from the queue.
     *
     * @param holder is a {@link ThumbnailGridItemViewHolder} which is being recycled.
     */
    private void removePendingPageRenderRequest(ThumbnailGridItemViewHolder holder) {
        Iterator<PageRenderJob> iterator = pendingPagesToRender.iterator();
        while (iterator.hasNext()) {
            PageRenderJob pageRenderJob = iterator.next();
            if (pageRenderJob.holder == holder) {
                iterator.remove();
            }
        }
    }

    /**
     * Starts rendering of the next queued page thumbnail.
     */
    private void renderNextPendingPage() {
        PageRenderJob job = pendingPagesToRender.poll();

        if (job != null) {
            renderPage(job.holder, job.pageIndex, job.renderW, job.renderH);
        }
    }

    /**
     * Render page by page index with the given width and height.
     *
     * @param holder is a given {@link ThumbnailGridItemViewHolder}.
     * @param position is index of the page.
     * @param renderW is the width of the bitmap.
     * @param renderH is the height of the bitmap.
     */
    private void renderPage(
            final ThumbnailGridItemViewHolder holder,
            final int position,
            final int renderW,
            final int renderH) {
        // Captured before rendering so the fade-in starts from the paper-colored placeholder set
        // during binding.
        final Drawable initialPageDrawable =
                holder.getDocumentEditorPageView().getThumbnailDrawable();
        final long renderStartStamp = SystemClock.uptimeMillis();

        holder.disposable =
                Single.defer(renderPageBitmap(holder, position, renderW, renderH))
                        .map(mapToFadeInDrawableIfTookLong(initialPageDrawable, renderStartStamp))
                        .subscribeOn(Modules.getThreading().getBackgroundScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(setThumbnailAndStartRenderingNextPage(holder, position));
    }

    private SimpleSingleObserver<FadeInDrawable> setThumbnailAndStartRenderingNextPage(
            ThumbnailGridItemViewHolder holder, int position) {
        return new SimpleSingleObserver<FadeInDrawable>() {
            @Override
            public void onSuccess(FadeInDrawable renderResult) {
                // Unless the view holder was rebound to another page during rendering, set the drawable to it.
                if ((int) holder.getDocumentEditorPageView().getTag() == position) {
                    holder.getDocumentEditorPageView().setThumbnailDrawable(renderResult);
                }

                // Rendering is sequential: only after a result arrives does the next job start, so
                // at most one render from this queue runs at a time. It continues even when the
                // result was discarded.
                renderNextPendingPage();
            }
        };
    }

    private Function<Bitmap, FadeInDrawable> mapToFadeInDrawableIfTookLong(
            Drawable initialPageDrawable, long renderStartStamp) {
        return renderResult -> {
            // Results that arrive within PAGE_RENDER_FADE_DELAY_MS replace the placeholder without
            // a fade, so fast renders don't flicker through an animation.
            boolean fadeIn = SystemClock.uptimeMillis() - renderStartStamp > PAGE_RENDER_FADE_DELAY_MS;
            return new FadeInDrawable(
                    context.getResources(), renderResult, initialPageDrawable, fadeIn);
        };
    }

    private Supplier<SingleSource<? extends Bitmap>> renderPageBitmap(
            ThumbnailGridItemViewHolder holder, int position, int renderW, int renderH) {
        return () -> {
            // Runs on the background scheduler when subscribed. The holder's previous bitmap goes
            // back to the pool before a new one is taken, so each holder owns at most one pooled
            // bitmap; the old bitmap must no longer be displayed by this point.
            Modules.getBitmapPool().putBitmap(holder.pageBitmap);

            holder.pageBitmap = Modules.getBitmapPool().getBitmap(renderW, renderH);

            boolean isEditing = nativeDocumentEditor != null;

            final InternalPageRenderConfig options =
                    InternalPageRenderConfigHelperKt.createRenderOptionsFromJava(
                            document,
                            position,
                            holder.pageBitmap,
                            null,
                            pageRenderConfiguration,
                            // Renderer context of the editing or the regular thumbnail grid.
                            isEditing ? 10 : 5,
                            nativeDocumentEditor,
                            redactionAnnotationPreviewEnabled,
                            excludedAnnotationTypes,
                            isEditing
                                    ? Collections.<PdfDrawable>emptyList()
                                    : getPdfDrawablesForGivenPage(context, position),
                            isEditing ? null : 0);
            return isEditing
                    ? PageRenderer.renderDocumentEditorPage(options)
                    : PageRenderer.renderFullPage(options);
        };
    }

    /**
     * @return `true` if the redaction annotation preview is enabled.
     */
    public boolean isRedactionAnnotationPreviewEnabled() {
        return redactionAnnotationPreviewEnabled;
    }

    /**
     * @param redactionAnnotationPreviewEnabled True to force showing redaction annotation content.
     */
    public void setRedactionAnnotationPreviewEnabled(boolean redactionAnnotationPreviewEnabled) {
        this.redactionAnnotationPreviewEnabled = redactionAnnotationPreviewEnabled;
    }

    public void setShowPageLabels(boolean shouldShowPageLabels) {
        this.showPageLabels = shouldShowPageLabels;
    }

    /**
     * Sets new instances of {@link PdfDrawableProvider}.
     *
     * @param drawableProviders is a list of {@link PdfDrawableProvider}
     */
    public void setDrawableProviders(@NonNull List<PdfDrawableProvider> drawableProviders) {

        this.drawableProviders.clear();
        this.drawableProviders.addAll(drawableProviders);
        // Rebinds all items so thumbnails are rendered again with the new providers.
        notifyDataSetChanged();
    }

    private static final class PageRenderJob {
        final ThumbnailGridItemViewHolder holder;
        final int pageIndex;
        final int renderW;
        final int renderH;

        PageRenderJob(final ThumbnailGridItemViewHolder holder, final int position, final int renderW, final int renderH) {
            this.holder = holder;
            this.pageIndex = position;
            this.renderW = renderW;
            this.renderH = renderH;
        }
    }
}
