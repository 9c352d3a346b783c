package com.pspdfkit.internal.views.page;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.rendering.PageRenderer;
import com.pspdfkit.internal.utilities.ConfigurationUtils;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.recycler.Recyclable;
import com.pspdfkit.internal.views.annotations.AnnotationView;
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactory;
import com.pspdfkit.internal.views.annotations.RenderedMarkupAnnotationView;
import com.pspdfkit.internal.views.page.PageLayout.State;
import com.pspdfkit.internal.views.page.helpers.OverlayModeUtils;
import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * This class controls rendering of annotations separately from PageLayout.
 * It either disables rendering of an annotation within the PageLayout and
 * enables it in the {@link #annotationOverlayView} or removes it completely from
 * the {@link #annotationOverlayView} view to free the space.
 */
public class AnnotationRenderingCoordinator implements Recyclable {

    /**
     * Callback listener for page render events
     */
    public interface OnPageRenderedListener {
        void onPageRendered();
    }

    /**
     * Debounce window for batching overlay annotation updates into one page refresh.
     */
    private static final int ANNOTATION_REFRESH_DELAY_MS = 100;

    /**
     * Holds annotations excluded from rendering for this page coordinator
     */
    private final List<Annotation> annotationsExcludedFromRendering = new ArrayList<>();

    @NonNull
    private final PageLayout pageLayout;

    /**
     * Annotation types excluded from rendering
     */
    private final EnumSet<AnnotationType> excludedAnnotationTypes;

    /**
     * An absolutely required dependency for creating all views of Annotations.
     */
    private final AnnotationViewsFactory annotationViewsFactory;

    private OnPageUpdatedDispatcher pageUpdatedDispatcher;

    /**
     * Internally created view that is used to render annotations internally. This view
     * overlays the PageLayout's content and a platform's implementation of annotations
     * rendering is used.
     */
    @NonNull
    final AnnotationOverlayView annotationOverlayView;

    /**
     * Views of annotations extracted from the overlay view or created explicitly via
     * createAnnotationView(annotation).
     */
    private final List<AnnotationView> extractedAnnotationViews = new ArrayList<>();

    /**
     * Null until onBindToPage; getState throws before then.
     */
    private State state;

    /**
     * Indicates when annotation rendering was refreshed for the first time.
     * Required for properly setting up lifecycle of internal views.
     */
    private boolean initialPageRendered = false;

    /**
     * Flag used to indicate if the rendering refresh is needed once we get annotations
     * from {@link #annotationsExcludedFromRendering}.
     */
    private boolean annotationsExcludedFromRenderingDirty;

    /**
     * Annotation types that are rendered by the internal AnnotationOverlayView.
     */
    private final EnumSet<AnnotationType> overlayAnnotationTypes = EnumSet.noneOf(AnnotationType.class);

    /**
     * Types of overlay annotations
     */
    private enum OverlayType { USER, INTERNAL };

    /**
     * Keeps track of all annotations that are part of the overlay view.
     * This repository is used by {@link #isAnnotationOverlayEnabled(Annotation)} and contains
     * annotations registered via
     * - {@link #setOverlaidAnnotations(List, boolean)}
     * - {@link #addAnnotationToOverlay(Annotation, boolean, OnPageRenderedListener)}.
     */
    private final Map<OverlayType, List<Annotation>> overlayAnnotationsRepository = new HashMap<>();

    /**
     * Annotations excluded from overlay. This collection is used by
     * {@link #isAnnotationOverlayEnabled(Annotation)} as temporary overlay suspension mechanism
     * for annotations that fail to create a corresponding view.
     */
    private final List<Annotation> annotationsExcludedFromOverlay = new ArrayList<>();

    /**
     * Disposable that contains all disposables for this {@code AnnotationRenderingCoordinator}.
     */
    private final CompositeDisposable coordinatorDisposables = new CompositeDisposable();

    @Nullable
    private Disposable refreshPageRenderingDisposable;
    @Nullable
    private Disposable dirtyAnnotationsRefreshDisposable;
    /**
     * Shared by every debounced refresh; cleared after each page refresh completes.
     */
    private final List<Annotation> dirtyAnnotationsToRefresh = new ArrayList<>();

    /**
     * Empty except while executeAndPreserveRenderingDisabledAnnotations runs its function.
     */
    private List<? extends Annotation> annotationsToBeKeptExcludedFromPageRendering = Collections.emptyList();

    AnnotationRenderingCoordinator(@NonNull final PageLayout pageLayout, @NonNull final PdfConfiguration configuration,
                                   @NonNull AnnotationViewsFactory annotationViewsFactory) {
        this.pageLayout = pageLayout;
        excludedAnnotationTypes = ConfigurationUtils.getExcludedAnnotationTypes(configuration);
        this.annotationViewsFactory = annotationViewsFactory;
        overlayAnnotationTypes.addAll(OverlayModeUtils.DEFAULT_OVERLAY_TYPES);
        annotationOverlayView = new AnnotationOverlayView(pageLayout, this);
    }

    /**
     * Provides access to the overlaying AnnotationOverlayView view managed by this coordinator.
     *
     * @return view instance with AnnotationOverlayView, never <code>null<code/> as it's always created in the constructor.
     */
    @NonNull
    AnnotationOverlayView getAnnotationOverlayView() {
        return annotationOverlayView;
    }

    void onBindToPage(final State state, final OnPageUpdatedDispatcher pageUpdatedDispatcher) {
        // State must be set before refreshAnnotationOverlay, because getState throws while it is
        // null.
        this.pageUpdatedDispatcher = pageUpdatedDispatcher;
        this.state = state;

        // Stays invisible until onPageLayoutRendered shows it.
        annotationOverlayView.setVisibility(View.INVISIBLE);

        // Add the AnnotationOverlayView on top of the page layout. Since the annotation view is transparent this will be rendered
        // on top of the annotation layer.
        if (annotationOverlayView.getParent() instanceof ViewGroup) {
            ((ViewGroup) annotationOverlayView.getParent()).removeView(annotationOverlayView);
        }
        pageLayout.addView(annotationOverlayView);

        refreshAnnotationOverlay();
    }

    /**
     * An API to {@link #overlayAnnotationTypes} mutator that should be used only by the {@link PdfView}.
     * The API is given to determine certain annotation types when they should be rendered with a {@link AnnotationOverlayView}
     *
     * @param annotationTypes A set of annotation types to render in the overlay view.
     */
    public void setOverlaidAnnotationTypes(final EnumSet<AnnotationType> annotationTypes) {
        // Sanitize given annotation types
        final EnumSet<AnnotationType> newOverlayAnnotationTypes = OverlayModeUtils.sanitizeAnnotationTypesForOverlayMode(annotationTypes);
        // Check if there is a change
        if (overlayAnnotationTypes.equals(newOverlayAnnotationTypes)) {
            // With unchanged types, the annotation reload and page refresh are skipped.
            return;
        }
        // Assign new annotation types
        overlayAnnotationTypes.clear();
        overlayAnnotationTypes.addAll(newOverlayAnnotationTypes);

        // Refresh rendering state for all annotations
        refreshAnnotationOverlay();
    }

    /**
     * An API to {@link #overlayAnnotationsRepository} mutator that should be used only by the {@link PdfView}.
     * The API is given to determine certain individual annotations that should be rendered with a {@link AnnotationOverlayView}
     *
     * @param annotations A list of specific annotations to render in the overlay view.
     */
    public void setOverlaidAnnotations(final List<Annotation> annotations, boolean refreshRendering) {
        // Check if there is a change
        List<Annotation> existingUserOverlayAnnotations = getOverlayAnnotations(OverlayType.USER);
        List<Annotation> newSanitizedAnnotations = OverlayModeUtils.sanitizeAnnotationsForOverlayMode(annotations);
        // List equality depends on order, so the same annotations in a different order count as a
        // change.
        if (existingUserOverlayAnnotations.equals(newSanitizedAnnotations)) {
            return;
        }
        // Disable current annotations if any
        if (!existingUserOverlayAnnotations.isEmpty()) {
            // Passing the repository list itself takes the copy-and-clear path in
            // removeAnnotationsFromOverlay. No refresh happens here; the refresh at 226 covers
            // both steps.
            removeAnnotationsFromOverlay(OverlayType.USER, existingUserOverlayAnnotations, false, null);
        }
        // Overlay given annotations if any
        addAnnotationsToOverlay(OverlayType.USER, newSanitizedAnnotations, !initialPageRendered, false, null);

        if (refreshRendering) {
            // The page layout is re-rendered only after its first render.
            refreshPageRendering(initialPageRendered, false, true, null);
        }
    }

    /**
     * An API to {@link #overlayAnnotationsRepository} mutator that should be restricted
     * to the private to annotation transformers. This API is given to determine annotations that
     * should be rendered with a {@link AnnotationOverlayView} because no matching platform annotation
     * view implementation is available.
     *
     * @param annotation A specific annotation to render in the overlay view.
     */
    public void addAnnotationToOverlay(Annotation annotation, boolean animate, final OnPageRenderedListener listener) {
        // animate sets both refresh and animation. With animate false there is no page refresh and
        // the listener is never called. Even with animate true, the listener fires only if the
        // annotation was not already overlaid.
        addAnnotationsToOverlay(OverlayType.INTERNAL, Collections.singletonList(annotation), !animate, animate, listener);
    }

    /**
     * Removes an annotation from overlay and re-enables its default rendering.
     * Should be called by annotation transformers when an annotation is transformed into a
     * corresponding view.
     *
     * @param annotation Annotation to remove from overlay.
     */
    public void removeAnnotationFromOverlay(Annotation annotation, final OnPageRenderedListener listener) {
        // The listener fires only if this removal actually ends the annotation's overlay.
        removeAnnotationsFromOverlay(OverlayType.INTERNAL, Collections.singletonList(annotation), true, listener);
    }

    /**
     * Adds every passed {annotation} to the overlay and disables their regular rendering.
     * When {@param refreshRendering} is <code>true</code>, the page rendering is refreshed
     * once the annotations were added.
     * However, <code>annotations</code> parameter is given to allow to set an individual annotation to
     * the overlay (i.e. {@link #setOverlaidAnnotations(List, boolean)})
     *
     * @param annotations Annotation to add to the {@link AnnotationOverlayView}.
     * @param listener Optional listener to be called once rendering of the page is finished.
     */
    private void addAnnotationsToOverlay(final OverlayType overlayType, final List<? extends Annotation> annotations, final boolean suppressAnimations, boolean refreshRendering, final OnPageRenderedListener listener) {
        final List<Annotation> existingAnnotations = getOverlayAnnotations(overlayType);
        // This compares references, not contents. When the repository's own list is passed, every
        // element is already present, so nothing could change.
        if (existingAnnotations == annotations) {
            return;
        }
        final List<Annotation> annotationsWithRestoredRendering = new ArrayList<>();
        for (Annotation annotation : annotations) {
            if (!existingAnnotations.contains(annotation)) {
                // Checked before the annotation is registered, so only annotations whose overlay
                // state actually flips are moved. One already overlaid by type, as a signature, or
                // through the other list is left alone.
                if (!isAnnotationOverlayEnabled(annotation)) {
                    annotationsWithRestoredRendering.add(annotation);
                }
                existingAnnotations.add(annotation);
            }
        }
        if (!annotationsWithRestoredRendering.isEmpty()) {
            for (Annotation annotation : annotationsWithRestoredRendering) {
                getState().disableRenderingForAnnotation(annotation);
            }
            annotationOverlayView.addAnnotations(annotationsWithRestoredRendering, suppressAnimations);
            if (refreshRendering) {
                refreshPageRendering(initialPageRendered, false, true, listener);
            }
        }

    }

    private void removeAnnotationsFromOverlay(final OverlayType overlayType, final List<? extends Annotation> annotations, boolean refreshRendering, final OnPageRenderedListener listener) {
        // Remove this annotation from the overlay.
        final List<Annotation> existingAnnotations = getOverlayAnnotations(overlayType);
        final List<Annotation> annotationsWithRestoredRendering = new ArrayList<>();
        // When the caller passes the repository list itself, as setOverlaidAnnotations does, it is
        // copied and cleared first. Removing from a list while iterating it would throw
        // ConcurrentModificationException. Clearing first also means isAnnotationOverlayEnabled no
        // longer sees these annotations as registered.
        if (existingAnnotations == annotations) {
            final ArrayList<Annotation> existingAnnotationsCopy = new ArrayList<>(existingAnnotations);
            existingAnnotations.clear();
            for (Annotation annotation : existingAnnotationsCopy) {
                if (!isAnnotationOverlayEnabled(annotation)) {
                    annotationsWithRestoredRendering.add(annotation);
                }
            }
        } else {
            for (Annotation annotation : annotations) {
                if (existingAnnotations.contains(annotation)) {
                    existingAnnotations.remove(annotation);
                    // Checked after the removal, so only annotations that stop being overlaid get
                    // page rendering back. One still overlaid by type, as a signature, or through
                    // the other OverlayType list keeps its current state.
                    if (!isAnnotationOverlayEnabled(annotation)) {
                        annotationsWithRestoredRendering.add(annotation);
                    }
                }
            }
        }
        if (!annotationsWithRestoredRendering.isEmpty()) {
            // Re-enable defaults rendering if the annotation is part of the overlay.
            for (Annotation annotation : annotationsWithRestoredRendering) {
                getState().enableRenderingForAnnotation(annotation);
            }
            annotationOverlayView.removeAnnotations(annotationsWithRestoredRendering, false);
            if (refreshRendering) {
                refreshPageRendering(true, false, true, listener);
            }
        }
    }

    private List<Annotation> getOverlayAnnotations(final OverlayType overlayType) {
        List<Annotation> annotations = overlayAnnotationsRepository.get(overlayType);
        if (annotations == null) {
            annotations = new ArrayList<>();
            overlayAnnotationsRepository.put(overlayType, annotations);
        }
        return annotations;
    }

    public void disableRenderingForAnnotation(final Annotation annotation) {
        if (annotationsExcludedFromRendering.contains(annotation)) {
            return;
        }
        annotationsExcludedFromRendering.add(annotation);

        if (isAnnotationOverlayEnabled(annotation)) {
            annotationOverlayView.disableRenderingForAnnotation(annotation);
        } else {
            getState().disableRenderingForAnnotation(annotation);
            annotationsExcludedFromRenderingDirty = true;
        }

    }

    public void enableRenderingForAnnotation(@NonNull final Annotation annotation) {
        // Checked before anything else, so annotations passed to
        // executeAndPreserveRenderingDisabledAnnotations stay excluded even if the wrapped
        // function asks to enable them.
        if (annotationsToBeKeptExcludedFromPageRendering.contains(annotation)) {
            // Ignore rendering enabling operation for this annotation since it should still remain excluded
            // from page rendering.
            return;
        }

        if (!annotationsExcludedFromRendering.contains(annotation)) {
            return;
        }

        annotationsExcludedFromRendering.remove(annotation);
        if (isAnnotationOverlayEnabled(annotation)) {
            annotationOverlayView.enableRenderingForAnnotation(annotation);
        } else {
            getState().enableRenderingForAnnotation(annotation);
            annotationsExcludedFromRenderingDirty = true;
        }
    }

    public void disableRenderingForAnnotations(@NonNull final List<? extends Annotation> annotations, final OnPageRenderedListener listener) {
        for (Annotation annotation : annotations) {
            disableRenderingForAnnotation(annotation);
        }

        refreshPageLayoutRenderingForAnnotations(annotations, listener);
    }

    public void executeAndPreserveRenderingDisabledAnnotations(@NonNull final List<? extends Annotation> annotations, @NonNull final Runnable function) {
        // The preserved list is only in effect while function runs in this call. It is reset to
        // empty after run returns.
        this.annotationsToBeKeptExcludedFromPageRendering = annotations;
        function.run();
        this.annotationsToBeKeptExcludedFromPageRendering = Collections.emptyList();
    }

    public void enableRenderingForAnnotations(@NonNull final List<? extends Annotation> annotations, final OnPageRenderedListener listener) {
        for (Annotation annotation : annotations) {
            enableRenderingForAnnotation(annotation);
        }

        refreshPageLayoutRenderingForAnnotations(annotations, listener);
    }

    /**
     * Refreshes rendering of annotations either in the {@link #annotationOverlayView} or
     * on a PageLayout depending on an existing configuration.
     *
     * @param overlayAnnotations    annotations to refresh rendering of
     * @param addAnnotationsToOverlay    <code>true</code> if not yet overlaying annotations should be added to overlay.
     * @param listener Optional listener where callback will be executed once the refresh
     *                 cycle is finished.
     */
    public void refreshRenderingForAnnotations(@NonNull final List<? extends Annotation> overlayAnnotations, boolean addAnnotationsToOverlay, final OnPageRenderedListener listener) {
        refreshRenderingForAnnotations(overlayAnnotations, addAnnotationsToOverlay, true, false, listener);
    }

    private void refreshPageLayoutRenderingForAnnotations(@NonNull final List<? extends Annotation> annotations, final OnPageRenderedListener listener) {
        refreshRenderingForAnnotations(annotations, false, false, true, listener);
    }

    private void refreshRenderingForAnnotations(@NonNull final List<? extends Annotation> overlayAnnotations, boolean addAnnotationsToOverlay, boolean updatePageUpdateListener, boolean forceRefreshPageRendering, final OnPageRenderedListener listener) {
        boolean refreshAnnotationRenderingStrategy = false;
        boolean refreshPageLayoutRendering = false;
        final List<Annotation> newOverlayAnnotations = new ArrayList<>(addAnnotationsToOverlay ? overlayAnnotations.size() : 0);
        for (Annotation annotation : overlayAnnotations) {
            // Update the annotation internals to ensure the handler has all accurate data after external updates / async loading.
            annotation.getInternal().synchronizeToNativeObjectIfAttached();

            // Update page dirty flag when any changes are done to annotations.
            if (updatePageUpdateListener && !PageRenderer.DEFAULT_EXCLUDED_ANNOTATION_TYPES.contains(annotation.getType())) {
                // Only update the 'page dirty' flag if the annotation is not pre-rendered (e.g. widget annotations)
                if (annotation.isAttached()) {
                    // Only attached annotations whose types are not excluded by default trigger
                    // the page-updated notification.
                    refreshAnnotationRenderingStrategy = true;
                }
            }
            final boolean annotationOverlayIsEnabled = isAnnotationOverlayEnabled(annotation);
            // If overlay is enabled, no need to worry about this.
            if (!annotationOverlayIsEnabled && (annotationsExcludedFromRenderingDirty || isRendered(annotation))) {
                refreshPageLayoutRendering = true;
            }
            // Annotations not yet overlaid are added to the overlay without animation only for
            // this cycle. The wrapped listener at 434 removes them again once the page refresh
            // completes.
            if (addAnnotationsToOverlay && !annotationOverlayIsEnabled && OverlayModeUtils.supportsAnnotationOverlay(annotation)) {
                newOverlayAnnotations.add(annotation);
            }
        }

        if (!newOverlayAnnotations.isEmpty()) {
            annotationOverlayView.addAnnotations(newOverlayAnnotations, true);
        }
        refreshPageRendering(refreshPageLayoutRendering, refreshAnnotationRenderingStrategy, forceRefreshPageRendering, newOverlayAnnotations.isEmpty() ? listener : () -> {
            annotationOverlayView.removeAnnotations(newOverlayAnnotations, true);
            if (listener != null) {
                listener.onPageRendered();
            }
        });
    }

    private void refreshPageRendering(boolean refreshPageLayoutRendering,
                                      boolean dispatchPageUpdatedListener,
                                      boolean forceRefreshPageRendering,
                                      final OnPageRenderedListener listener) {

        // Wait for the annotation overlay to refresh rendering, then refresh the page layout rendering as well.
        Completable pendingOperation = annotationOverlayView.onceChildViewsReadyForDisplay().subscribeOn(AndroidSchedulers.mainThread());
        // The bitmap cache is invalidated before the page re-renders, so the refresh cannot reuse
        // a cached bitmap that still shows the old annotation state. The page-updated notification
        // follows the invalidation.
        if (refreshPageLayoutRendering || dispatchPageUpdatedListener) {
            pendingOperation = pendingOperation.subscribeOn(AndroidSchedulers.mainThread())
                    .andThen(invalidateBitmapCache())
                    .andThen(Completable.fromAction(() -> {
                        if (dispatchPageUpdatedListener) {
                            // Notify about the updated page, so that we run the new search highlighting etc.
                            pageUpdatedDispatcher.notifyPageUpdated(getState().getPageIndex());
                        }
                    }));
        }

        if (refreshPageLayoutRendering) {
            // Refresh the rendering after the annotation overlay refreshed its rendering.
            pendingOperation = pendingOperation.andThen(Completable.create(emitter -> {
                try {
                    if (pageLayout.isPageVisibleToUser()) {
                        pageLayout.refreshRendering((pageView, layoutConfig) -> emitter.onComplete());
                    } else if (forceRefreshPageRendering) {
                        pageLayout.refreshRendering(true, (pageView, layoutConfig) -> emitter.onComplete());
                    } else {
                        emitter.onComplete();
                    }
                } catch (final IllegalStateException e) {
                    // Can happen when this page is being rebound with a new PageLayout.
                    PdfLog.w("PSPDFKit.PdfView", "Attempted to refresh page render after rebinding...");
                    emitter.onComplete();
                }
            })).doFinally(() -> annotationsExcludedFromRenderingDirty = false);
        }

        // Register the listener callback.
        final Disposable disposable = pendingOperation.subscribe(() -> {
            annotationOverlayView.onPageRendered();
            if (listener != null) {
                listener.onPageRendered();
            }
        });
        // Registered so that recycle cancels pending refreshes and listener callbacks.
        coordinatorDisposables.add(disposable);
    }

    void onAnnotationUpdated(@NonNull final Annotation annotation) {
        // Updates for annotations on other pages are ignored.
        if (annotation.getPageIndex() != getState().getPageIndex()) {
            return;
        }

        // Ignore all annotation view updates while the user is editing this annotation.
        if (pageLayout.getPageEditor().getSelectedAnnotations().contains(annotation) && PageEditor.isAnnotationExtractableToSelectionLayout(annotation)) {
            pageLayout.getPageEditor().refreshSelectedAnnotationView(annotation);
        } else {
            // Forward the change to the rendering infrastructure.
            if (isAnnotationOverlayEnabled(annotation)) {
                // A non-null, non-disposed load means an overlay refresh is still running.
                if (refreshPageRenderingDisposable != null && !refreshPageRenderingDisposable.isDisposed()) {
                    // An overlay refresh is in progress: restart it so the updated annotations are reloaded from the provider.
                    refreshAnnotationOverlay();
                } else {
                    // Keeps the page layer from also drawing an annotation the overlay is showing.
                    if (!getState().isAnnotationExcludedFromRendering(annotation)) {
                        getState().disableRenderingForAnnotation(annotation);
                    }
                    // Updates are debounced: each one restarts the timer and adds to the shared
                    // list, which is refreshed once. For example, updates at 0, 50 and 120 ms
                    // produce a single refresh near 220 ms covering all three. The list is cleared
                    // by the render listener, after the page refresh finishes.
                    if (annotationOverlayView.refreshAnnotation(annotation, false)) {
                        dirtyAnnotationsToRefresh.add(annotation);
                        dirtyAnnotationsRefreshDisposable = RxJavaUtils.safelyDispose(dirtyAnnotationsRefreshDisposable);
                        dirtyAnnotationsRefreshDisposable = Completable.timer(ANNOTATION_REFRESH_DELAY_MS, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() ->
                                    refreshPageLayoutRenderingForAnnotations(dirtyAnnotationsToRefresh, dirtyAnnotationsToRefresh::clear)
                                );
                        coordinatorDisposables.add(dirtyAnnotationsRefreshDisposable);
                        // This will ensure that the PageLayout is updated when the (delayed) call is finished.
                    }
                }
            } else {
                // Annotations that are not overlaid are drawn by the page, so the whole page
                // re-renders.
                pageLayout.refreshRendering(null);
            }
        }
    }

    public void onAnnotationZOrderChanged(@NonNull final List<Annotation> allAnnotationsOnPage, @NonNull final List<Annotation> changedAnnotations) {
        // Single.just emits synchronously, so the overlay views are reordered before the rendering
        // refresh below.
        final Disposable disposable = Single.just(changedAnnotations)
                .doOnSuccess(refreshAnnotationOrder())
                .subscribe();
        coordinatorDisposables.add(disposable);
        refreshRenderingForAnnotations(changedAnnotations, false, true, true, null);
    }

    void onPageLayoutRendered() {
        // Later overlay changes animate differently and also refresh the page layout.
        initialPageRendered = true;
        annotationOverlayView.setVisibility(View.VISIBLE);
        annotationOverlayView.requestLayout();
    }

    void updateView() {
        annotationOverlayView.updateView();
    }

    AnnotationView extractAnnotationIntoView(@NonNull final Annotation annotation) {
        // Check if the overlay view already has a view for this annotation.
        AnnotationView annotationView = annotationOverlayView.extractAnnotationFromOverlay(annotation);
        // If the view is in overlay, but doesn't support editing and the current view factory returns an editable one, we should use the latter.
        // If the view is not in the overlay, we use create a new one.
        if (annotationView == null || !annotationView.isEditable()) {
            if (annotationView != null) {
                // Recycle the existing non-editable annotation view.
                recycleAnnotationView(annotationView);
            }
            annotationView = annotationViewsFactory.createAnnotationView(annotation, AnnotationOverlayRenderStrategy.Strategy.PLATFORM_RENDERING);
        }

        if (!extractedAnnotationViews.contains(annotationView)) {
            extractedAnnotationViews.add(annotationView);
        }

        // Move this annotation to the front of the excluded-from-overlay list.
        if (annotationsExcludedFromOverlay.contains(annotation)) {
            annotationsExcludedFromOverlay.remove(annotation);
            annotationsExcludedFromOverlay.add(0, annotation);
        }

        return annotationView;
    }

    void returnAnnotationViewsToPage(@NonNull final List<AnnotationView> views, final boolean forceRecycle) {
        boolean didAddViews = false;
        for (final AnnotationView view : views) {
            // Always remove this view from the hierarchy.
            final ViewGroup annotationViewParent = (ViewGroup) view.asView().getParent();
            if (annotationViewParent != null) {
                annotationViewParent.removeView(view.asView());
            }
            extractedAnnotationViews.remove(view);

            final Annotation annotation = view.getAnnotation();
            boolean viewWasAddedToOverlay = false;

            // A view goes back to the overlay only if its annotation is attached, rendered and
            // overlaid, and the caller did not force recycling. Otherwise it is recycled at 596.
            if (annotation != null && annotation.isAttached() && isRendered(annotation) && isAnnotationOverlayEnabled(annotation) && !forceRecycle) {
                // Add the view back to the hierarchy.
                viewWasAddedToOverlay = annotationOverlayView.returnAnnotationViewToOverlay(view);

                // If not compatible - swap view with a proper AnnotationView instance to avoid mismatch with AnnotationRenderStrategy
                if (!annotationViewsFactory.isAnnotationViewCompatibleWithAnnotationRenderStrategy(view)) {
                    final AnnotationView newView = annotationViewsFactory.createAnnotationView(annotation);
                    annotationOverlayView.addView(newView.asView());
                    coordinatorDisposables.add(annotationOverlayView.onceChildViewsReadyForDisplay()
                        .subscribe(() -> recycleAnnotationView(view)));
                }
            }

            if (!viewWasAddedToOverlay) {
                recycleAnnotationView(view);
            }
            didAddViews |= viewWasAddedToOverlay;
        }

        if (didAddViews) {
            // Load fresh annotations when re-adding views.
            final Disposable disposable = loadAnnotations().doOnNext(refreshAnnotationOrder()).subscribe();
            coordinatorDisposables.add(disposable);
        }
    }

    /**
     * @param annotation {@link Annotation} of interest
     * @return overlay or extracted {@link AnnotationView} instance corresponding to the given annotation or <code>null</code>
     * if none of `overlay` or `extracted` AnnotationView instances was found.
     */
    public AnnotationView findAnnotationView(final Annotation annotation) {
        final AnnotationView found = annotationOverlayView.findAnnotationView(annotation);
        if (found != null) {
            return found;
        }
        for (final AnnotationView view : extractedAnnotationViews) {
            // Views are matched by annotation identity, not equality.
            if (annotation == view.getAnnotation()) {
                return view;
            }
        }
        return null;
    }

    /**
     * @param annotation {@link Annotation} of interest
     * @return a new {@link AnnotationView} for the annotation, or null if no view can be created for it
     */
    @Nullable
    AnnotationView createAnnotationView(final Annotation annotation) {
        if (annotationViewsFactory.canCreateViewForAnnotation(annotation)) {
            return annotationViewsFactory.createAnnotationView(annotation);
        } else {
            // With no view available, the annotation is taken out of the overlay so the page
            // renders it instead.
            disableOverlayForAnnotation(annotation);
            return null;
        }
    }

    private void disableOverlayForAnnotation(final Annotation annotation) {
        if (!isAnnotationOverlayEnabled(annotation)) {
            return;
        }
        if (!annotationsExcludedFromOverlay.contains(annotation)) {
            annotationsExcludedFromOverlay.add(annotation);
        }
        // If this annotation type is selected as overlay mode type, sync will take care of the overlay annotations list.
        if (overlayAnnotationTypes.contains(annotation.getType())) {
            // Setting this before the refresh makes the overlay consumer re-render the page layout
            // at 834. That way the page draws the annotation that just lost its overlay.
            initialPageRendered = true;
            refreshAnnotationOverlay();
        } else {
            annotationOverlayView.removeAnnotations(Collections.singletonList(annotation), false);
            // The page re-renders only if the annotation's page-level rendering state actually
            // changed.
            if (refreshPageRenderingStateForAnnotation(annotation)) {
                // Refresh only if rendering state was changed.
                refreshPageRendering(true, false, true, null);
            }
        }
    }

    private void enableOverlayForAnnotation(final Annotation annotation) {
        // Only annotations that were previously excluded from the overlay and are not overlaid now
        // are handled here.
        if (isAnnotationOverlayEnabled(annotation) || !annotationsExcludedFromOverlay.contains(annotation)) {
            return;
        }
        annotationsExcludedFromOverlay.remove(annotation);
        annotationOverlayView.addAnnotations(Collections.singletonList(annotation), false);
        if (refreshPageRenderingStateForAnnotation(annotation)) {
            // Refresh only if rendering state was changed.
            refreshPageRendering(true, false, true, null);
        }
    }

    void recycleAnnotationView(final AnnotationView view) {
        annotationViewsFactory.recycleAnnotationView(view);
        extractedAnnotationViews.remove(view);

        // At most one excluded annotation is re-enabled per recycled view.
        if (!annotationsExcludedFromOverlay.isEmpty()) {
            // Try to enable overlay for one of the annotations that were excluded from overlay but might be supported by the remaining annotation view factories.
            Annotation pickedAnnotation = null;
            for (Annotation annotation : annotationsExcludedFromOverlay) {
                if (annotationViewsFactory.canCreateViewForAnnotation(annotation)) {
                    pickedAnnotation = annotation;
                    break;
                }
            }
            if (pickedAnnotation != null) {
                enableOverlayForAnnotation(pickedAnnotation);
            }
        }
    }

    @Override
    public void recycle() {
        initialPageRendered = false;
        // clear disposes all pending work but, unlike dispose, still accepts new disposables after
        // the page is rebound.
        coordinatorDisposables.clear();
        dirtyAnnotationsToRefresh.clear();
        annotationsExcludedFromRendering.clear();
        annotationsExcludedFromRenderingDirty = false;
        annotationsExcludedFromOverlay.clear();
        overlayAnnotationTypes.clear();
        // Overlay types return to the defaults set in the constructor.
        overlayAnnotationTypes.addAll(OverlayModeUtils.DEFAULT_OVERLAY_TYPES);
        overlayAnnotationsRepository.clear();
        annotationOverlayView.recycle();
        pageLayout.removeView(annotationOverlayView);
        // Extracted views go back to the factory before the list is cleared.
        for (final AnnotationView view : extractedAnnotationViews) {
            annotationViewsFactory.recycleAnnotationView(view);
        }
        extractedAnnotationViews.clear();
    }

    /**
     * @param annotation An annotation to check for rendering.
     * @return <code>true</code> if this annotation will be rendered in the {@link #annotationOverlayView}
     */
    public boolean isAnnotationOverlayEnabled(final Annotation annotation) {
        // If temporarily an overlay of an annotation should be disabled, return immediately.
        if (annotationsExcludedFromOverlay.contains(annotation)) {
            return false;
        }

        // If annotation has any zero-sized dimension, overlay should not be enabled
        final RectF boundingBox = annotation.getBoundingBox();
        // Annotations with zero width or height are never overlaid; the page draws them.
        if (boundingBox.width() == 0 || boundingBox.height() == 0) {
            return false;
        }

        // AutoCAD SHX text is never overlaid.
        if (PresentationUtils.isAutoCadShxText(annotation)) {
            return false;
        }

        // Signatures are always overlaid.
        if (annotation.isSignature()) {
            return true;
        }

        // Overlay all annotations of the overlaid types.
        if (isAnnotationOverlayEnabled(annotation.getType())) {
            return true;
        }

        // Overlay should be enabled only if an annotation is registered with any of overlay types.
        for (final List<Annotation> annotations : overlayAnnotationsRepository.values()) {
            // This is reached only for annotations not overlaid by type or as signatures. They
            // must be registered explicitly through either OverlayType list.
            if (annotations != null && annotations.contains(annotation)) {
                return true;
            }
        }
        return false;
    }

    boolean isAnnotationOverlayEnabled(final @NonNull AnnotationType type) {
        return overlayAnnotationTypes.contains(type);
    }

    public boolean isRendered(@NonNull final Annotation annotation) {
        // Excluded annotations count as not rendered, whatever their own presentation state.
        return !isExcludedFromRendering(annotation) && PresentationUtils.isAnnotationRendered(annotation);
    }

    private boolean isExcludedFromRendering(@NonNull final Annotation annotation) {
        return excludedAnnotationTypes.contains(annotation.getType()) || annotationsExcludedFromRendering.contains(annotation);
    }

    private Completable invalidateBitmapCache() {
        return Modules.getBitmapCache()
            .invalidateForPage(getState().getDocument(), getState().getPageIndex())
            .subscribeOn(Modules.getThreading().getBackgroundScheduler())
            .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<List<Annotation>> loadAnnotations() {
        return getState().getDocument()
            .getAnnotationProvider()
            .getAnnotationsAsync(getState().getPageIndex())
            .onErrorResumeNext(t -> Observable.empty())
            .observeOn(AndroidSchedulers.mainThread());
    }

    private Consumer<? super List<Annotation>> refreshAnnotationOrder() {
        return annotations -> {
            // Since we can't change the annotation layer's z-order, instead bring all overlay views to the front.
            for (final Annotation annotation : annotations) {
                if (isAnnotationOverlayEnabled(annotation)) {
                    final AnnotationView view = annotationOverlayView.findAnnotationView(annotation);
                    // RenderedMarkupAnnotationView instances are never brought to the front.
                    if (view != null && !(view instanceof RenderedMarkupAnnotationView)) {
                        view.asView().bringToFront();
                    }
                }
            }
        };
    }

    private State getState() {
        if (state != null) {
            return state;
        } else {
            throw new IllegalStateException("State can only be accessed after the page has been bound using bindPage().");
        }
    }

    private void refreshAnnotationOverlay() {
        if (refreshPageRenderingDisposable != null) {
            // CompositeDisposable.remove also disposes the removed item, so a load still in
            // progress is cancelled and replaced by the new one.
            coordinatorDisposables.remove(refreshPageRenderingDisposable);
        }
        // Type-level rendering state is applied synchronously, before the asynchronous annotation
        // load.
        refreshPageRenderingStateForAnnotationTypes();
        refreshPageRenderingDisposable = loadAnnotations().doOnNext(getAnnotationOverlayViewRefreshConsumer()).subscribe();
        coordinatorDisposables.add(refreshPageRenderingDisposable);
    }

    @NonNull
    private Consumer<? super List<Annotation>> getAnnotationOverlayViewRefreshConsumer() {
        return annotations -> {
            // Before showing the overlay view(s), refresh the page rendering state of all annotations.
            for (Annotation annotation : annotations) {
                // Per-annotation page rendering state is settled before the overlay's annotation
                // set changes.
                refreshPageRenderingStateForAnnotation(annotation);
            }
            // Check if there is a need to reload data.
            final List<Annotation> existingAnnotations = annotationOverlayView.getAnnotations();

            // The overlaid annotations are collected:
            // 1) by their type as set via setOverlaidAnnotationTypes
            // 2) by an explicit setting of a list of annotations to be overlaid (i.e. setOverlaidAnnotations)
            // 3) by individual annotation addition / removal to / from an overlay list (i.e. addAnnotationToOverlay(annotation) and removeAnnotationFromOverlay(annotation))
            final List<Annotation> annotationOverlays = new ArrayList<>();
            boolean annotationChanges = false;
            for (Annotation annotation : annotations) {
                if (isAnnotationOverlayEnabled(annotation)) {
                    annotationOverlays.add(annotation);
                    annotationChanges |= !existingAnnotations.contains(annotation);
                }
            }
            // A reset is needed if any overlaid annotation is new to the view, or if the counts
            // differ. For example, existing {A, B} and new {A} differ by count; existing {A, B}
            // and new {A, C} differ because C is new.
            if (annotationChanges || annotationOverlays.size() != existingAnnotations.size()) {
                final boolean animate = !initialPageRendered;
                annotationOverlayView.setAnnotations(annotationOverlays, animate);
                // initialPageRendered is passed as the refresh flag, so the page layout is only
                // re-rendered after its first render. onAnnotationOverlayReady is called on both
                // branches.
                refreshPageRendering(initialPageRendered, false, true, pageLayout::onAnnotationOverlayReady);
            } else {
                pageLayout.onAnnotationOverlayReady();
            }

        };
    }

    private void refreshPageRenderingStateForAnnotationTypes() {
        // Disable regular page rendering for all overlaid annotation types
        final EnumSet<AnnotationType> manuallyExcludedOverlayAnnotationTypes = EnumSet.noneOf(AnnotationType.class);
        // An annotation type keeps page-level rendering enabled if any of its annotations was
        // excluded from the overlay. Its other annotations are then disabled one by one at 814.
        // For example, if ink is overlaid and one ink annotation cannot get a view, the ink type
        // stays enabled and the remaining ink annotations are excluded individually.
        for (Annotation annotation : annotationsExcludedFromOverlay) {
            manuallyExcludedOverlayAnnotationTypes.add(annotation.getType());
        }
        final State state = getState();
        for (AnnotationType annotationType : EnumSet.allOf(AnnotationType.class)) {
            if (excludedAnnotationTypes.contains(annotationType) ||
                    (isAnnotationOverlayEnabled(annotationType) &&
                    // If no annotation of the given type is excluded from overlay, there is no need to re-enable the rendering.
                    !manuallyExcludedOverlayAnnotationTypes.contains(annotationType))) {
                state.disableRenderingForAnnotationType(annotationType);
            } else {
                state.enableRenderingForAnnotationType(annotationType);
            }
        }
    }

    /**
     * Refreshes rendering state of the given annotation depending on whether it should be rendered
     * by the overlay view or not.
     *
     * @param annotation Specifies an annotation to refresh rendering state of.
     * @return True if the rendering state was changed.
     */
    private boolean refreshPageRenderingStateForAnnotation(@NonNull final Annotation annotation) {
        final State state = getState();
        // Returns true only when the page-level state actually changed.
        if (isExcludedFromRendering(annotation) || isAnnotationOverlayEnabled(annotation)) {
            if (!state.isAnnotationExcludedFromRendering(annotation)) {
                state.disableRenderingForAnnotation(annotation);
                return true;
            }
        } else {
            if (state.isAnnotationExcludedFromRendering(annotation)) {
                state.enableRenderingForAnnotation(annotation);
                return true;
            }
        }
        return false;
    }
}
