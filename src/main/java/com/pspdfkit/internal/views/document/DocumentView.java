package com.pspdfkit.internal.views.document;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.annotations.preferences.AnnotationPreferencesManagerImpl;
import com.pspdfkit.internal.contentediting.ContentEditingState;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.signatures.SignatureFormSigningHandler;
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactory;
import com.pspdfkit.internal.views.document.manager.LayoutManager;
import com.pspdfkit.internal.views.document.media.MediaContentState;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.scrolling.DocumentScrollListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.audio.AudioModeManager;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the pages of a document, one {@link PageLayout} each, one after another in the scroll
 * direction of the fragment's configuration, at the size its fit mode gives and with its page
 * padding around them; dragging scrolls, a tap goes to the page under it.
 */
public class DocumentView extends ViewGroup {

    /** Told about the first touch on the document. */
    public interface OnDocumentInteractionListener {
        void onDocumentInteraction();
    }

    /** Told once the visible pages have been drawn. */
    public interface OnVisiblePagesRenderedListener {
        void onVisiblePagesRendered();
    }

    private final List<OnVisiblePagesRenderedListener> visiblePagesRenderedListeners = new CopyOnWriteArrayList<>();
    private final List<PageLayout> pages = new ArrayList<>();
    /** The pages' places in the document's content, in pixels. */
    private final List<Rect> pageRects = new ArrayList<>();
    private final GestureDetector gestureDetector;

    @Nullable private PdfFragment fragment;
    @Nullable private PdfConfiguration configuration;
    @Nullable private InternalPdfDocument document;
    @Nullable private DocumentListener documentListener;
    @Nullable private DocumentScrollListener documentScrollListener;
    @Nullable private OnDocumentInteractionListener documentInteractionListener;
    @NonNull private List<MediaContentState> mediaContentStates = new ArrayList<>();

    private int currentPage;
    private boolean settingPage;
    private boolean documentLoadedNotified;
    private boolean touching;
    private boolean scrollingEnabled = true;
    private boolean zoomingEnabled = true;

    public DocumentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                if (scrollingEnabled) {
                    scrollBy(isVertical() ? 0 : (int) distanceX, isVertical() ? (int) distanceY : 0);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                final int x = (int) e.getX() + getScrollX();
                final int y = (int) e.getY() + getScrollY();
                for (int i = 0; i < pages.size(); i++) {
                    final Rect rect = pageRects.get(i);
                    if (rect.contains(x, y)) {
                        return pages.get(i).onTap(x - rect.left, y - rect.top);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Takes what the document view needs from the fragment. This may run off the main thread; the
     * ready callback runs once the view can be used.
     */
    public void configureWithFragment(@NonNull PdfFragment fragment, @Nullable OnEditRecordedListener onEditRecordedListener,
                                      @Nullable SignatureFormSigningHandler signatureFormSigningHandler,
                                      @NonNull AnnotationViewsFactory annotationViewsFactory, @NonNull AudioModeManager audioModeManager,
                                      @NonNull AnnotationPreferencesManagerImpl annotationPreferences, @Nullable Font defaultFont,
                                      @NonNull Runnable onReady) {
        this.fragment = fragment;
        this.configuration = fragment.getConfiguration();
        onReady.run();
    }

    /** Shows the document: one page layout per page. The document listener is told once they are laid out. */
    public void setDocument(@NonNull InternalPdfDocument document, @NonNull PdfFragment fragment) {
        recycle();
        this.document = document;
        this.fragment = fragment;
        this.configuration = fragment.getConfiguration();
        for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
            final PageLayout page = new PageLayout(getContext(), document, pageIndex, fragment);
            pages.add(page);
            addView(page);
        }
        requestLayout();
    }

    @Nullable
    public InternalPdfDocument getDocument() {
        return document;
    }

    private boolean isVertical() {
        return configuration == null || configuration.getScrollDirection() == PageScrollDirection.VERTICAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        computePageRects(getMeasuredWidth(), getMeasuredHeight());
        for (int i = 0; i < pages.size(); i++) {
            final Rect rect = pageRects.get(i);
            pages.get(i).measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
        }
    }

    /** Places the pages in a row along the scroll direction, scaled as the fit mode says. */
    private void computePageRects(int width, int height) {
        pageRects.clear();
        if (document == null || configuration == null) return;
        final int padding = configuration.getPagePadding();
        final int availableWidth = width - 2 * padding;
        final int availableHeight = height - 2 * padding;
        int offset = padding;
        for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
            final Size size = document.getPageSize(pageIndex);
            final float scale = configuration.getFitMode() == PageFitMode.FIT_TO_WIDTH
                    ? availableWidth / size.width
                    : Math.min(availableWidth / size.width, availableHeight / size.height);
            final int pageWidth = Math.round(size.width * scale);
            final int pageHeight = Math.round(size.height * scale);
            final Rect rect = isVertical()
                    ? new Rect((width - pageWidth) / 2, offset, (width + pageWidth) / 2, offset + pageHeight)
                    : new Rect(offset, (height - pageHeight) / 2, offset + pageWidth, (height + pageHeight) / 2);
            pageRects.add(rect);
            offset += (isVertical() ? pageHeight : pageWidth) + padding;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < pages.size(); i++) {
            final Rect rect = pageRects.get(i);
            pages.get(i).layout(rect.left, rect.top, rect.right, rect.bottom);
        }
        scrollTo(getScrollX(), getScrollY());
        if (document != null && !pages.isEmpty() && !documentLoadedNotified) {
            documentLoadedNotified = true;
            final InternalPdfDocument loaded = document;
            post(() -> {
                if (documentListener != null && document == loaded) documentListener.onDocumentLoaded(loaded);
                for (OnVisiblePagesRenderedListener listener : visiblePagesRenderedListeners) {
                    listener.onVisiblePagesRendered();
                }
            });
        }
    }

    private int getContentLength() {
        if (pageRects.isEmpty() || configuration == null) return 0;
        final Rect last = pageRects.get(pageRects.size() - 1);
        return (isVertical() ? last.bottom : last.right) + configuration.getPagePadding();
    }

    private int getMaxScroll() {
        return Math.max(0, getContentLength() - (isVertical() ? getHeight() : getWidth()));
    }

    /** Scrolls along the scroll direction only, and no further than the pages go. */
    @Override
    public void scrollTo(int x, int y) {
        final int max = getMaxScroll();
        super.scrollTo(isVertical() ? 0 : Math.max(0, Math.min(x, max)), isVertical() ? Math.max(0, Math.min(y, max)) : 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (documentScrollListener != null) documentScrollListener.onDocumentScrolled(l, t);
        if (!settingPage && !pageRects.isEmpty()) {
            changePage(computeCurrentPage());
        }
    }

    /** The page under the middle of the view; at the end of the document, the last page. */
    private int computeCurrentPage() {
        final int scroll = isVertical() ? getScrollY() : getScrollX();
        if (scroll >= getMaxScroll()) return pageRects.size() - 1;
        final int middle = scroll + (isVertical() ? getHeight() : getWidth()) / 2;
        int page = 0;
        for (int i = 0; i < pageRects.size(); i++) {
            if ((isVertical() ? pageRects.get(i).top : pageRects.get(i).left) <= middle) page = i;
        }
        return page;
    }

    private void changePage(int pageIndex) {
        if (pageIndex == currentPage) return;
        currentPage = pageIndex;
        if (documentListener != null && document != null) documentListener.onPageChanged(document, pageIndex);
    }

    /** Makes the page current and scrolls to its start. */
    public void setPage(int pageIndex) {
        if (document == null || pageIndex < 0 || pageIndex >= document.getPageCount()) return;
        changePage(pageIndex);
        if (pageIndex < pageRects.size()) {
            settingPage = true;
            final Rect rect = pageRects.get(pageIndex);
            scrollTo(rect.left - configuration.getPagePadding(), rect.top - configuration.getPagePadding());
            settingPage = false;
        }
    }

    public int getPage() {
        return currentPage;
    }

    /** The page diff pages from the current one, or -1 if there is none. */
    public int getSiblingPageIndex(int diff) {
        final int pageIndex = currentPage + diff;
        return document != null && pageIndex >= 0 && pageIndex < document.getPageCount() ? pageIndex : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touching = true;
            if (documentInteractionListener != null) documentInteractionListener.onDocumentInteraction();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Maps the page's PDF coordinates to this view's coordinates (the scroll position taken into account). */
    @Nullable
    public Matrix getPdfToDocumentViewTransformation(int pageIndex, @Nullable Matrix matrix) {
        if (document == null || pageIndex < 0 || pageIndex >= pageRects.size()) return null;
        final Matrix result = pages.get(pageIndex).getPdfToPageTransformation(matrix);
        final Rect rect = pageRects.get(pageIndex);
        result.postTranslate(rect.left - getScrollX(), rect.top - getScrollY());
        return result;
    }

    /** Sets the target to the visible part of the page in PDF coordinates; false if none of it is visible. */
    public boolean getVisiblePdfRect(@NonNull RectF targetRect, int pageIndex) {
        final Matrix pdfToView = getPdfToDocumentViewTransformation(pageIndex, null);
        if (pdfToView == null) return false;
        final RectF pageRect = new RectF(pageRects.get(pageIndex));
        pageRect.offset(-getScrollX(), -getScrollY());
        if (!pageRect.intersect(0, 0, getWidth(), getHeight())) return false;
        TransformationUtils.convertViewRectToPdfRect(pageRect, pdfToView);
        targetRect.set(pageRect);
        return true;
    }

    @NonNull
    public List<Integer> getVisiblePages() {
        final List<Integer> visible = new ArrayList<>();
        final Rect viewport = new Rect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        for (int i = 0; i < pageRects.size(); i++) {
            if (Rect.intersects(viewport, pageRects.get(i))) visible.add(i);
        }
        return visible;
    }

    @Nullable
    public PageLayout getChildWithPageIndex(int pageIndex) {
        return pageIndex < pages.size() ? pages.get(pageIndex) : null;
    }

    public LayoutManager.ViewState getViewState() {
        final RectF visible = new RectF();
        getVisiblePdfRect(visible, currentPage);
        return new LayoutManager.ViewState(visible, currentPage, getZoomScale(currentPage));
    }

    /** Pages are shown at the scale their fit mode gives; they aren't zoomed. */
    public float getZoomScale(int pageIndex) {
        return 1f;
    }

    /** Told by a layout manager that a saved view state has been applied. */
    public void onViewStateRestored(@NonNull LayoutManager.ViewState viewState) {
        setPage(viewState.currentPageIndex);
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public boolean isZoomingEnabled() {
        return zoomingEnabled;
    }

    public void setZoomingEnabled(boolean zoomingEnabled) {
        this.zoomingEnabled = zoomingEnabled;
    }

    /** Idle while no finger is on the document. */
    public boolean isIdle() {
        return !touching;
    }

    /** The form element being edited on any page, or null. */
    @Nullable
    public FormElement getSelectedFormElement() {
        for (PageLayout page : pages) {
            if (page.getFormEditor().getFormElement() != null) return page.getFormEditor().getFormElement();
        }
        return null;
    }

    /** Annotation selection needs annotation editing, a licence feature refused here: there is none. */
    @NonNull
    public List<Annotation> getSelectedAnnotations() {
        return Collections.emptyList();
    }

    public boolean clearSelectedAnnotations() {
        return false;
    }

    /** Annotation tools need annotation editing, a licence feature refused here. */
    @Nullable
    public AnnotationTool getActiveAnnotationTool() {
        return null;
    }

    @Nullable
    public AnnotationToolVariant getActiveAnnotationToolVariant() {
        return null;
    }

    /** Text selection needs the engine's text parser, which the engine stand-in doesn't have. */
    @Nullable
    public TextSelection getTextSelection() {
        return null;
    }

    /** Content editing needs a licence feature refused here. */
    @Nullable
    public ContentEditingState getContentEditingState() {
        return null;
    }

    @NonNull
    public List<MediaContentState> getMediaContentStates() {
        return mediaContentStates;
    }

    public void setMediaContentStates(@NonNull List<MediaContentState> mediaContentStates) {
        this.mediaContentStates = new ArrayList<>(mediaContentStates);
    }

    public void setDocumentListener(@Nullable DocumentListener documentListener) {
        this.documentListener = documentListener;
    }

    public void setDocumentScrollListener(@Nullable DocumentScrollListener documentScrollListener) {
        this.documentScrollListener = documentScrollListener;
    }

    public void setOnDocumentInteractionListener(@Nullable OnDocumentInteractionListener listener) {
        this.documentInteractionListener = listener;
    }

    public void addOnVisiblePagesRenderedListener(@NonNull OnVisiblePagesRenderedListener listener) {
        visiblePagesRenderedListeners.add(listener);
    }

    public void removeOnVisiblePagesRenderedListener(@NonNull OnVisiblePagesRenderedListener listener) {
        visiblePagesRenderedListeners.remove(listener);
    }

    public void removeListeners() {
        documentListener = null;
        documentScrollListener = null;
        documentInteractionListener = null;
        visiblePagesRenderedListeners.clear();
    }

    /** Closes the form editors that are open on the pages. */
    public void dismissAllPopupToolbars() {
        for (PageLayout page : pages) {
            page.getFormEditor().finishEditing();
        }
    }

    /** Drops the pages and the document. */
    public void recycle() {
        dismissAllPopupToolbars();
        removeAllViews();
        pages.clear();
        pageRects.clear();
        document = null;
        currentPage = 0;
        documentLoadedNotified = false;
        scrollTo(0, 0);
    }

    public int getPageCount() {
        return document == null ? 0 : document.getPageCount();
    }

    /** Goes to the page after the current one, if there is one. */
    public void gotoNextPage(boolean animated) {
        setPage(getSiblingPageIndex(1));
    }

    /** Goes to the page before the current one, if there is one. */
    public void gotoPreviousPage(boolean animated) {
        setPage(getSiblingPageIndex(-1));
    }
}
