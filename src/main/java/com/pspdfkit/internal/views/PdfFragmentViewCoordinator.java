package com.pspdfkit.internal.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.annotations.preferences.AnnotationPreferencesManagerImpl;
import com.pspdfkit.internal.contentediting.ContentEditingPreferencesManagerImpl;
import com.pspdfkit.internal.contentediting.ContentEditingState;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.signatures.SignatureFormSigningHandler;
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.internal.utilities.KeyboardUtils;
import com.pspdfkit.internal.utilities.LazyObjectHolder;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.ThemeUtils;
import com.pspdfkit.internal.utilities.threading.PriorityScheduler;
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactory;
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactoryImpl;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.document.manager.LayoutManager;
import com.pspdfkit.internal.views.document.media.MediaContentState;
import com.pspdfkit.internal.views.page.FormEditor;
import com.pspdfkit.internal.views.page.LoadingView;
import com.pspdfkit.internal.views.page.PageEditor;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PdfPasswordView;
import com.pspdfkit.ui.audio.AudioModeManager;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Owns the views of a PdfFragment and gates access to them in two stages. The coordinated views
 * become available once the background preparation in prepareFragmentContents() completes. The
 * ready DocumentView becomes available once configureWithFragment reports readiness through its
 * callback. Callers queue work on either stage instead of reading the fields directly.
 */
public final class PdfFragmentViewCoordinator {

    /**
     * Task that should be run once all coordinated views have been created.
     */
    public interface OnViewsCreatedRunnable {

        void run(@NonNull CoordinatedViews coordinatedViews);
    }

    /**
     * Task that should be run once the DocumentView is ready.
     */
    public interface OnDocumentViewReadyRunnable {

        void run(@NonNull DocumentView documentView);
    }

    /**
     * Container that tracks and provides access to the document, error and password views created within the PdfFragment.
     */
    public static class CoordinatedViews {

        /** The document view containing all page views. */
        @NonNull
        public final DocumentView documentView;
        /** The root layout containing all {@code PdfFragment} views. */
        @NonNull
        public final FrameLayout rootLayout;
        /** Error view shown when something goes wrong. */
        @Nullable
        private View errorView;
        /** Password view shown when document password is required. */
        @Nullable
        private PdfPasswordView passwordView;

        CoordinatedViews(@NonNull final FrameLayout rootLayout, @NonNull final DocumentView documentView) {
            this.rootLayout = rootLayout;
            this.documentView = documentView;
        }

        /**
         * Gets the error view layout, inflating it if necessary. Add this view to ensure the errorView is shown.
         *
         * @return the initialized errorView inflated with {@code R.layout.pspdf__pdf_fragment_error_view}
         */
        @NonNull
        View getErrorView() {
            if (errorView == null) {
                // Inflating with attachToRoot false gives FrameLayout layout params without adding
                // the view. The view is added only when it is made visible.
                errorView = LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.pspdf__pdf_fragment_error_view, rootLayout, false);
                errorView.setVisibility(View.GONE);
            }
            return errorView;
        }

        /**
         * Gets the password view, creating it if necessary. This is required to unlock password protected documents.
         *
         * @return the initialized password view which may be added/removed from the layout directly.
         */
        @NonNull
        PdfPasswordView getPasswordView() {
            if (passwordView == null) {
                passwordView = new PdfPasswordView(rootLayout.getContext());
                passwordView.setId(R.id.pspdf__fragment_password_view);
                // The password view is centered in the root layout at its own size, and it starts
                // hidden until it is shown.
                passwordView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                passwordView.setVisibility(View.GONE);
            }
            return passwordView;
        }

        /**
         * Checks if the password view is currently visible.
         *
         * @return if password view is non-null and is visible
         */
        boolean isPasswordViewVisible() {
            return passwordView != null && passwordView.getVisibility() == View.VISIBLE;
        }

        /**
         * Checks if the error view is currently visible.
         *
         * @return if error view is non-null and is visible
         */
        boolean isErrorViewVisible() {
            return errorView != null && errorView.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Amount of time to wait for the initialization scheduler to shut down.
     */
    private static final long FRAGMENT_INITIALIZATION_SCHEDULER_SHUTDOWN_TIMEOUT_MS = 5000;

    /** The color value used to represent 'background color' being unset. */
    private static final int COLOR_NOT_SET = -1;
    /** {@link AnnotationViewsFactory} used to create the annotation {@link View}s. */
    @Nullable
    private AnnotationViewsFactory annotationViewsFactory;
    @Nullable
    private final OnEditRecordedListener onEditRecordedListener;
    @Nullable
    private final SignatureFormSigningHandler signatureFormSigningHandler;
    @NonNull
    private final AudioModeManager audioModeManager;

    /** Priority scheduler that handles queueing various initialization tasks to be completed sequentially on a background thread. */
    private PriorityScheduler prepareFragmentContentsScheduler;
    /** Disposable for {@link #prepareFragmentContentsScheduler}'s task. */
    private Disposable prepareFragmentContentsDisposable;

    @Nullable private AnnotationPreferencesManagerImpl annotationPreferences;
    @Nullable private ContentEditingPreferencesManagerImpl contentEditingPreferencesManager;

    // Track the status of initial page rendering.
    private boolean initialPageRendered;
    // This loading view is added on top of all other views to make sure it's always visible.
    @Nullable
    private LoadingView loadingView;
    // The fragmentBackgroundColor was changed after views are created.
    private int fragmentBackgroundColor = COLOR_NOT_SET;

    @Nullable
    private AnnotationOverlayRenderStrategy annotationOverlayRenderStrategy;

    /** Root layout holding all views of the fragment. */
    @Nullable
    private FrameLayout rootLayout;

    public PdfFragmentViewCoordinator(@NonNull PdfFragment pdfFragment, @Nullable OnEditRecordedListener onEditRecordedListener, @Nullable SignatureFormSigningHandler signatureFormSigningHandlerFactory, @NonNull AudioModeManager audioModeManager) {
        this.fragment = pdfFragment;
        this.onEditRecordedListener = onEditRecordedListener;
        this.signatureFormSigningHandler = signatureFormSigningHandlerFactory;
        this.audioModeManager = audioModeManager;
    }

    private PriorityScheduler createInitializationScheduler() {
        // A single thread ensures that the queued initialization tasks run one after another.
        return Modules.getThreading().getNewPriorityScheduler("pspdfkit-fragment-initialization", 1);
    }

    public FrameLayout onCreateView(@NonNull LayoutInflater inflater) {
        FrameLayout rootLayout = new FrameLayout(inflater.getContext());
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.rootLayout = rootLayout;

        DocumentView documentView = (DocumentView) inflater.inflate(R.layout.pspdf__document_view, rootLayout, false);
        // The view is inserted at index 0 so that the loading view and the page loading image,
        // which are added later, stay drawn on top of it.
        rootLayout.addView(documentView, 0);
        this.documentView = documentView;

        configureLoadingView(rootLayout, inflater);
        if (pageLoadingDrawable != null) {
            setPageLoadingDrawable(pageLoadingDrawable);
        }
        return rootLayout;
    }

    /**
     * Should be called after {@code PdfFragment}'s {@link View}s have been created.
     */
    public void onViewCreated() {
        prepareFragmentContents();
    }

    private void configureLoadingView(@NonNull FrameLayout rootLayout, @NonNull LayoutInflater inflater) {
        PdfConfiguration configuration = fragment.getConfiguration();
        final Integer objectDrawableId = configuration.getLoadingProgressDrawable();
        loadingView =
                new LoadingView(inflater.getContext(), objectDrawableId, ThemeUtils.getDefaultBackgroundColor(inflater.getContext()),
                        configuration.isInvertColors(), configuration.isToGrayscale());
        loadingView.setId(R.id.pspdf__fragment_loading_view);
        loadingView.getThrobber().setId(R.id.pspdf__fragment_throbber);
        // Without a loading progress drawable, the loading view starts hidden.
        if (objectDrawableId == null) {
            loadingView.setVisibility(View.GONE);
        }
        // The loading view is added after the document view, so it covers the document view until
        // it is hidden.
        rootLayout.addView(loadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingView.setBackgroundColor(ThemeUtils.getThemeColor(fragment.requireContext(), R.attr.pspdf__loading_view_background_color,
                R.color.pspdf__color_loading_view_default));
    }

    /**
     * Early initialization that handles some of the expensive tasks on a background thread before allowing access to DocumentView.
     */
    public void prepareFragmentContents() {
        DocumentView documentView = this.documentView;
        final FrameLayout rootLayout = this.rootLayout;
        // If lazyCoordinatedViews is already initialized, the DocumentView was already created.
        // Also if there is already an operation ongoing, we skip start of another operation.
        if (!lazyCoordinatedViews.isInitialized() && prepareFragmentContentsDisposable == null && rootLayout != null && documentView != null) {
            final Context context = rootLayout.getContext();
            // Preparing the DocumentView involves running some expensive synchronous operations on a background thread.
            prepareFragmentContentsScheduler = createInitializationScheduler();
            // The preparation runs once on a single-thread scheduler and its result is observed on
            // the main thread. doFinally clears the disposable on success, error or disposal, so a
            // later call can start preparation again if the views are still uninitialized.
            prepareFragmentContentsDisposable =
                    Completable.fromAction(() -> {
                                // Load the default annotation font.
                                @Nullable
                                Font defaultFont = Modules.getSystemFontManager().getDefaultAnnotationFont().blockingGet();
                                // Configure the document view; this runs blocking work on the background thread.
                                documentView.configureWithFragment(fragment, onEditRecordedListener, signatureFormSigningHandler,
                                        createAnnotationViewsFactory(), audioModeManager, getAnnotationPreferences(context),
                                        defaultFont, () -> {
                                            // Called once the document view is ready for use.
                                            lazyReadyDocumentView.notifyObjectInitialized(documentView);
                                        });
                                // Setup listeners.
                                documentView.setDocumentListener(fragment);
                                documentView.setDocumentScrollListener(fragment);
                                // On the first user interaction the loading view is hidden, even
                                // if the first render has not happened yet. The listener then
                                // unregisters itself so it fires only once.
                                documentView.setOnDocumentInteractionListener(() -> {
                                    setLoadingViewVisible(false);
                                    documentView.setOnDocumentInteractionListener(null);
                                });
                                documentView.addOnVisiblePagesRenderedListener(new DocumentView.OnVisiblePagesRenderedListener() {
                                    @Override
                                    public void onVisiblePagesRendered() {
                                        initialPageRendered = true;
                                        // Hiding the loading view and clearing the page loading
                                        // drawable are deferred to the document view's next
                                        // animation frame. Passing null to setPageLoadingDrawable
                                        // makes the overlay image GONE.
                                        documentView.postOnAnimation(() -> {
                                            setLoadingViewVisible(false);
                                            setPageLoadingDrawable(null);
                                        });
                                        // Only react to the first render.
                                        documentView.removeOnVisiblePagesRenderedListener(this);
                                    }
                                });
                            }).subscribeOn(prepareFragmentContentsScheduler.priority(Thread.NORM_PRIORITY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> prepareFragmentContentsDisposable = null)
                            .subscribe(() -> {
                                // The coordinated views are published only after
                                // configureWithFragment and the listener setup have returned on
                                // the background thread. Tasks queued through
                                // enqueueOnViewsCreated run from this point.
                                lazyCoordinatedViews.notifyObjectInitialized(new CoordinatedViews(rootLayout, documentView));
                                // The scheduler is only needed for this one task, so it is shut
                                // down right after success. On error it stays alive until
                                // destroyViews() shuts it down.
                                if (prepareFragmentContentsScheduler != null) {
                                    prepareFragmentContentsScheduler.shutdown();
                                    prepareFragmentContentsScheduler = null;
                                }
                            }, e -> PdfLog.e("PSPDFKit.PdfView", e, "Can't initialize fragment contents"));
        }
    }

    public boolean isInitialPageRendered() {
        return initialPageRendered;
    }

    /**
     * Releases all views held by this coordinator.
     */
    public void destroyViews() {
        // Since the fragment is being destroyed, we can't risk waiting for the initialization work to be free.
        // Dispose this task immediately.
        prepareFragmentContentsDisposable = RxJavaUtils.safelyDispose(prepareFragmentContentsDisposable);
        // This blocks the calling thread for up to
        // FRAGMENT_INITIALIZATION_SCHEDULER_SHUTDOWN_TIMEOUT_MS (5000 ms) while a running
        // background step finishes.
        if (prepareFragmentContentsScheduler != null) {
            // Shut down the scheduler, waiting at most for the timeout.
            prepareFragmentContentsScheduler.awaitShutdown(FRAGMENT_INITIALIZATION_SCHEDULER_SHUTDOWN_TIMEOUT_MS);
            prepareFragmentContentsScheduler = null;
        }
        // Both holders are finished before the document view is released, so no queued task is
        // handed a view that has already been recycled.
        lazyReadyDocumentView.finish();
        lazyCoordinatedViews.finish();
        releaseDocumentView(documentView);
        documentView = null;
        if (annotationViewsFactory != null) {
            annotationViewsFactory.onDestroyViews();
            // A new factory will be created when the views are prepared again.
            annotationViewsFactory = null;
        }
        // Release the views created in onCreateView().
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        // Recreate these LazyObjectHolders since the views may be prepared again.
        lazyReadyDocumentView = new LazyObjectHolder<>();
        lazyCoordinatedViews = new LazyObjectHolder<>();
        loadingView = null;
        pageLoadingDrawableView = null;
        initialPageRendered = false;
    }

    private void releaseDocumentView(@Nullable DocumentView documentView) {
        if (documentView != null) {
            documentView.removeListeners();
            documentView.dismissAllPopupToolbars();
            documentView.recycle();
        }
    }

    /** Returns the current page of the document view, or -1 if there is no document view. */
    public int getPage() {
        // A result of -1 means there is no document view.
        return documentView == null ? -1 : documentView.getPage();
    }

    /**
     * Get a sibling page index inside the document.
     *
     * @param diff the difference between wanted and current page number (+1 for next index, -1 for previous).
     * @return the sibling page index or -1 if there is no document view.
     */
    public int getSiblingPageIndex( int diff) {
        return documentView == null ? -1 : documentView.getSiblingPageIndex(diff);
    }

    /**
     * @return the current view state, or {@code null} if there is no document view.
     */
    public LayoutManager.ViewState getViewState() {
        return documentView == null ? null : documentView.getViewState();
    }

    /**
     * @return the annotation tool that is currently active or {@code null} if not in any annotation tool editing mode.
     */
    public @Nullable
    AnnotationTool getActiveAnnotationTool() {
        if (documentView == null) {
            return null;
        }
        return documentView.getActiveAnnotationTool();
    }

    /**
     * @return the annotation tool variant that is currently active or {@code null} if not in any annotation tool editing mode.
     */
    public @Nullable
    AnnotationToolVariant getActiveAnnotationToolVariant() {
        if (documentView == null) {
            return null;
        }
        return documentView.getActiveAnnotationToolVariant();
    }

    @NonNull
    public AnnotationPreferencesManagerImpl getAnnotationPreferences(@NonNull Context context) {
        if (annotationPreferences == null) {
            annotationPreferences = new AnnotationPreferencesManagerImpl(context);
        }
        return annotationPreferences;
    }

    @NonNull
    public ContentEditingPreferencesManagerImpl getContentEditingPreferencesManager(@NonNull Context context) {
        if (contentEditingPreferencesManager == null) {
            contentEditingPreferencesManager = new ContentEditingPreferencesManagerImpl(context);
        }
        return contentEditingPreferencesManager;
    }

    @Nullable
    public DocumentView getDocumentView() {
        return getDocumentView(false);
    }

    /**
     * This is synchronized with the factory setters. With createIfNotReady set, preparation is
     * started, but the view returned is the inflated one, which may not be configured yet.
     */
    @Nullable
    public synchronized DocumentView getDocumentView(boolean createIfNotReady) {
        if (documentView == null && createIfNotReady) {
            prepareFragmentContents();
        }
        return documentView;
    }

    /**
     * Returns {@code true} once the document view is ready for use.
     *
     * @return {@code true} if document view is ready.
     */
    public boolean hasLaidOut() {
        return lazyReadyDocumentView.isInitialized();
    }

    /**
     * Any operations that require the document views to be created/added into the layout should use this method instead of calling
     * the variables directly. This will queue the operation if the DocumentView is not yet in place.
     *
     * @param coordinatedViewsEnqueuedTask runnable to be called once the views have been initialized.
     */
    public void enqueueOnViewsCreated(@NonNull OnViewsCreatedRunnable coordinatedViewsEnqueuedTask) {
        enqueueOnViewsCreated(coordinatedViewsEnqueuedTask, false);
    }

    /**
     * Any operations that require the document views to be created/added into the layout should use this method instead of calling
     * the variables directly. This will queue the operation if the DocumentView is not yet in place.
     *
     * @param coordinatedViewsEnqueuedTask runnable to be called once the views have been initialized.
     * @param forceSchedule if the {@link Runnable} should be forced to schedule even if the DocumentView is already ready.
     */
    public void enqueueOnViewsCreated(@NonNull OnViewsCreatedRunnable coordinatedViewsEnqueuedTask, boolean forceSchedule) {
        lazyCoordinatedViews.execute(coordinatedViewsEnqueuedTask::run, forceSchedule);
    }

    /**
     * Any operations that require the document view to be ready should use this method instead of calling
     * the {@link #documentView} directly. This will queue the operation if the {@link #documentView} is not yet ready.
     *
     * @param documentViewEnqueuedTask runnable to be called once the {@link #documentView} is ready.
     */
    public void enqueueOnDocumentViewReady(@NonNull OnDocumentViewReadyRunnable documentViewEnqueuedTask) {
        enqueueOnDocumentViewReady(documentViewEnqueuedTask, false);
    }

    /**
     * Any operations that require the document view to be ready should use this method instead of calling
     * the {@link #documentView} directly. This will queue the operation if the {@link #documentView} is not yet ready.
     *
     * @param documentViewEnqueuedTask runnable to be called once the {@link #documentView} is ready.
     * @param forceSchedule if the {@link Runnable} should be forced to schedule even if the DocumentView is already ready.
     */
    public void enqueueOnDocumentViewReady(@NonNull OnDocumentViewReadyRunnable documentViewEnqueuedTask, boolean forceSchedule) {
        lazyReadyDocumentView.execute(documentViewEnqueuedTask::run, forceSchedule);
    }

    /**
     * Get the {@link DocumentView} if it is available or else insert into queue to be run later.
     *
     * @return a {@link Single} that provides access to the {@link DocumentView} or it's error handler.
     */
    @NonNull
    public Single<DocumentView> getDocumentViewAfterLayout() {
        // If the view is already ready, it is returned directly without going through the holder's
        // async path.
        DocumentView documentView = lazyReadyDocumentView.get();
        if (documentView != null) {
            return Single.just(documentView);
        } else {
            return lazyReadyDocumentView.getAsync();
        }
    }

    public void setLoadingViewVisible(boolean isVisible) {
        if (loadingView != null) {
            // The view is shown only when it has a throbber. A loading view created without a
            // drawable therefore stays GONE even if asked to be visible.
            loadingView.setVisibility(isVisible && loadingView.hasThrobber() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Gets the loading progress.
     *
     * @return The loading progress, or 1.0 if there is no loading view.
     */
    public double getDocumentLoadingProgress() {
        // Having no loading view is reported as fully loaded (1.0).
        return loadingView != null ? loadingView.getLoadingProgress() : 1;
    }

    public void setDocumentLoadingProgress(double progress) {
        if (loadingView != null) {
            loadingView.setLoadingProgress(progress);
        }
    }

    public void showProgressBar() {
        if (loadingView != null) {
            loadingView.showLoadingProgressBar();

            ProgressBar progressBar = loadingView.getProgressBar();
            if (progressBar != null) {
                progressBar.setId(R.id.pspdf__fragment_progressbar);
            }
        }
    }

    public void hideProgressBar() {
        enqueueOnViewsCreated(coordinatedViews -> {
            if (loadingView != null) {
                // The cast relies on the loading view having been added to the root FrameLayout in
                // configureLoadingView. The transition animates the progress bar disappearing.
                TransitionManager.beginDelayedTransition((ViewGroup) loadingView.getParent());
                loadingView.hideLoadingProgressBar();
                setLoadingViewVisible(false);
            }
        });
    }

    public int getBackgroundColor() {
        // COLOR_NOT_SET (-1) means no color has been applied, so the theme default is returned.
        if (fragmentBackgroundColor == COLOR_NOT_SET) {
            // Default background color.
            return ContextCompat.getColor(fragment.requireContext(), R.color.pspdf__color_gray_light);
        } else {
            return fragmentBackgroundColor;
        }
    }

    public void setBackgroundColor(final int color) {
        // The color is stored only once the document view is ready and the root still exists.
        // Until then getBackgroundColor() returns the default gray.
        enqueueOnDocumentViewReady(documentView -> {
            if (rootLayout != null) {
                rootLayout.setBackgroundColor(color);
                fragmentBackgroundColor = color;
            }
        });
    }

    /**
     * Returns the password view, blocking until the coordinated views are available.
     */
    @NonNull
    public PdfPasswordView getPasswordView() {
        // This blocks until the coordinated views exist. They are published by a step observed on
        // the main thread, so calling this on the main thread before initialization would wait on
        // that same thread.
        return lazyCoordinatedViews.getAsync().blockingGet().getPasswordView();
    }

    /**
     * Replaces the password view, blocking until the coordinated views are available.
     */
    public void setPasswordView(@Nullable PdfPasswordView passwordView) {
        // Only the stored reference is replaced. The layout is not touched, so the new view is
        // added later by setPasswordViewVisible(true) when it has no parent.
        lazyCoordinatedViews.getAsync().blockingGet().passwordView = passwordView;
    }

    public float getDocumentViewZoomScale(int pageIndex) {
        // Without a document view, the zoom scale is reported as 1.
        return documentView == null ? 1f : documentView.getZoomScale(pageIndex);
    }

    @Nullable
    public PageEditor getPageEditorForPage(int pageIndex) {
        PageLayout pageLayout = getPageLayoutForPage(pageIndex);
        return pageLayout == null ? null : pageLayout.getPageEditor();
    }

    @Nullable
    public FormEditor getFormEditorForPage(int pageIndex) {
        PageLayout pageLayout = getPageLayoutForPage(pageIndex);
        return pageLayout == null ? null : pageLayout.getFormEditor();
    }

    @Nullable
    private PageLayout getPageLayoutForPage(int pageIndex) {
        // A negative page index never maps to a page layout.
        if (pageIndex < 0) {
            return null;
        }
        // A page layout is looked up only while a document is set on the view.
        if (documentView != null && documentView.getDocument() != null) {
            return documentView.getChildWithPageIndex(pageIndex);
        }
        return null;
    }

    @Nullable
    public Matrix getPdfToDocumentViewTransformation(int pageIndex, @Nullable Matrix matrix) {
        return documentView != null ? documentView.getPdfToDocumentViewTransformation(pageIndex, matrix) : null;
    }

    public boolean getVisiblePdfRect(@NonNull RectF targetRect, int pageIndex) {
        return documentView != null && documentView.getVisiblePdfRect(targetRect, pageIndex);
    }

    @NonNull
    public List<Integer> getVisiblePages() {
        // Without a document view, a new empty mutable list is returned, whereas
        // getSelectedAnnotations returns Collections.emptyList().
        return documentView != null ? documentView.getVisiblePages() : new ArrayList<>();
    }

    public boolean isScrollingEnabled() {
        return documentView != null && documentView.isScrollingEnabled();
    }

    public void setScrollingEnabled(final boolean scrollingEnabled) {
        enqueueOnViewsCreated(coordinatedViews -> coordinatedViews.documentView.setScrollingEnabled(scrollingEnabled));
    }

    public boolean isZoomingEnabled() {
        return documentView != null && documentView.isZoomingEnabled();
    }

    public void setZoomingEnabled(final boolean zoomingEnabled) {
        enqueueOnViewsCreated(coordinatedViews -> coordinatedViews.documentView.setZoomingEnabled(zoomingEnabled));
    }

    @Nullable
    public TextSelection getTextSelection() {
        return documentView == null ? null : documentView.getTextSelection();
    }

    @Nullable
    public ContentEditingState getContentEditingState() {
        return documentView == null ? null : documentView.getContentEditingState();
    }

    public boolean isIdle() {
        // Having no document view counts as idle.
        return documentView == null || documentView.isIdle();
    }

    public boolean clearSelectedAnnotations() {
        return documentView != null && documentView.clearSelectedAnnotations();
    }

    @NonNull
    public List<Annotation> getSelectedAnnotations() {
        return documentView != null ? documentView.getSelectedAnnotations() : Collections.emptyList();
    }

    @Nullable
    public FormElement getSelectedFormElement() {
        return documentView != null ? documentView.getSelectedFormElement() : null;
    }

    @NonNull
    public List<MediaContentState> getMediaContentStates() {
        return documentView != null ? documentView.getMediaContentStates() : new ArrayList<>();
    }

    public void setMediaContentStates(@NonNull List<MediaContentState> mediaContentStates) {
        if (documentView != null) {
            documentView.setMediaContentStates(mediaContentStates);
        }
    }

    /** PdfFragment-reliant fields. */
    private final PdfFragment fragment;

    /** Lazily holds access to the {@link View}s created in {@link #onCreateView(LayoutInflater)}, available once the fragment contents are prepared. */
    @NonNull
    LazyObjectHolder<CoordinatedViews> lazyCoordinatedViews = new LazyObjectHolder<>();

    /** {@link DocumentView} that is hidden behind loading view until it can be efficiently used. */
    @Nullable
    DocumentView documentView;
    /**
     * Holds the {@link DocumentView} once it has been configured and is ready for use. Operations queued through
     * {@link #enqueueOnDocumentViewReady(OnDocumentViewReadyRunnable)} run after this point.
     */
    LazyObjectHolder<DocumentView> lazyReadyDocumentView = new LazyObjectHolder<>();

    private ImageView pageLoadingDrawableView;
    private Drawable pageLoadingDrawable;

    /**
     * The drawable is stored even when there is no root yet, so that onCreateView() can reapply
     * it. The image view is created once per root and added above the other views.
     */
    public void setPageLoadingDrawable(Drawable pageLoadingDrawable) {
        this.pageLoadingDrawable = pageLoadingDrawable;
        if (rootLayout != null) {
            if (pageLoadingDrawableView == null) {
                pageLoadingDrawableView = new ImageView(fragment.requireContext());
                rootLayout.addView(pageLoadingDrawableView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            pageLoadingDrawableView.setVisibility(pageLoadingDrawable != null ? View.VISIBLE : View.GONE);
            pageLoadingDrawableView.setImageDrawable(pageLoadingDrawable);
        }
    }

    /**
     * Sets custom {@link AnnotationViewsFactory} which will be used to create {@link View}s for {@link com.pspdfkit.annotations.Annotation}s.
     *
     * @param annotationViewsFactory replaces the internal rendering mechanism for {@link com.pspdfkit.annotations.Annotation}s.
     */
    public synchronized void setAnnotationViewsFactory(@NonNull AnnotationViewsFactory annotationViewsFactory) {
        Preconditions.requireArgumentNotNull(annotationViewsFactory, "annotationViewsFactory");
        // A custom factory is accepted only before onCreateView() has created the document view.
        // After that, the configured view already holds a factory.
        if (documentView != null) {
            throw new IllegalStateException("Custom annotation views factory must be injected before calling createViews()");
        }
        this.annotationViewsFactory = annotationViewsFactory;
        // The current overlay strategy is forwarded, and it may still be null at this point.
        annotationViewsFactory.setAnnotationOverlayRenderStrategy(annotationOverlayRenderStrategy);
    }

    /**
     * Sets the {@link AnnotationOverlayRenderStrategy} used to render selected annotations.
     *
     * @param renderStrategy The strategy used to render selected annotations.
     */
    public synchronized void setAnnotationOverlayRenderStrategy(@NonNull AnnotationOverlayRenderStrategy renderStrategy) {
        this.annotationOverlayRenderStrategy = renderStrategy;
        if (this.annotationViewsFactory != null) {
            this.annotationViewsFactory.setAnnotationOverlayRenderStrategy(renderStrategy);
        }
    }

    /**
     * Creates the default {@link AnnotationViewsFactory} unless a custom one was set before the views are created.
     *
     * @return {@link AnnotationViewsFactory} which will be used to create {@link View}s for {@link com.pspdfkit.annotations.Annotation}s.
     */
    @NonNull
    private synchronized AnnotationViewsFactory createAnnotationViewsFactory() {
        // A custom factory set earlier is kept. The default one is created only when none has been
        // set, and then receives the current overlay strategy.
        if (annotationViewsFactory == null) {
            annotationViewsFactory = new AnnotationViewsFactoryImpl(fragment.requireContext(), fragment, fragment.getConfiguration());
            annotationViewsFactory.setAnnotationOverlayRenderStrategy(annotationOverlayRenderStrategy);
        }
        return annotationViewsFactory;
    }

    /**
     * Sets the handler for errors that occur while waiting for the {@link DocumentView} to become ready.
     */
    public void setAsyncErrorHandler(@Nullable Consumer<Throwable> errorHandler) {
        lazyReadyDocumentView.setAsyncErrorHandler(errorHandler);
    }

    /**
     * Checks if the errorView is currently visible.
     *
     * @return {@code true} if errorView is currently in use and visible to the user.
     */
    public boolean isErrorViewVisible() {
        return lazyCoordinatedViews.isInitialized() && lazyCoordinatedViews.getNonNull().isErrorViewVisible();
    }

    /**
     * Checks if the passwordView is currently visible.
     *
     * @return {@code true} if passwordView is currently in use and visible to the user.
     */
    public boolean isPasswordViewVisible() {
        return lazyCoordinatedViews.isInitialized() && lazyCoordinatedViews.getNonNull().isPasswordViewVisible();
    }

    /**
     * Sets the {@link View} inflated from {@code R.layout.pspdf__pdf_fragment_error_view} to be attached to the root {@code FrameLayout} or not, defaults to
     * {@code View.GONE} if it's not visible.
     *
     * @param visible value that controls whether the provided view will be visible or not.
     */
    public void setErrorViewVisible(final boolean visible) {
        // Before the coordinated views exist, both checks report false. A show request is then
        // queued, while a hide request returns immediately.
        if (isErrorViewVisible() == visible) {
            // View visibility is already up to date.
            return;
        }
        lazyCoordinatedViews.execute(coordinatedViews -> {
            final View errorView = coordinatedViews.getErrorView();
            if (visible) {
                // Add view to layout if it not already.
                if (errorView.getParent() == null) {
                    coordinatedViews.rootLayout.addView(errorView);
                }
                errorView.setVisibility(View.VISIBLE);
            } else {
                // The view is removed as well as hidden, so that the parent check on the next show
                // adds it again.
                coordinatedViews.rootLayout.removeView(errorView);
                errorView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the {@link PdfPasswordView} to be attached to the root {@code FrameLayout} or not.
     * Defaults to {@code View.GONE} if not visible.
     *
     * @param visible value that controls whether the provided view will be visible or not.
     */
    public void setPasswordViewVisible(final boolean visible) {
        if (isPasswordViewVisible() == visible) {
            // View visibility is already up to date.
            return;
        }
        lazyCoordinatedViews.execute(coordinatedViews -> {
            // The root field is null after destroyViews(), and a task queued before that is then
            // skipped.
            if (rootLayout == null) {
                return;
            }
            final PdfPasswordView passwordView = coordinatedViews.getPasswordView();
            if (visible) {
                if (passwordView.getParent() == null) {
                    coordinatedViews.rootLayout.addView(passwordView);
                }
                passwordView.setVisibility(View.VISIBLE);
            } else {
                // The keyboard is hidden while the password view is still attached, before it is
                // removed.
                KeyboardUtils.hideKeyboard(passwordView);
                coordinatedViews.rootLayout.removeView(passwordView);
                passwordView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets (or changes) the source document displayed by this view. The fragment's configuration is applied to the view.
     *
     * @param pdfDocument Document to display.
     */
    public void setDocument(@NonNull final InternalPdfDocument pdfDocument) {
        enqueueOnViewsCreated(coordinatedViews -> {
            // The document is applied only once the coordinated views exist. Calling this earlier
            // queues the change.
            coordinatedViews.documentView.setDocument(pdfDocument, this.fragment);
        });
    }
}
