/*
 * Keeps the playable media of one PDF page (screen, rich media and link annotations) and the
 * MediaView overlays that show them. An async fetch on bind registers each annotation's
 * MediaContent in activeMedia with no view, and views are built only when content is played,
 * paused, seeked or given a cover. The initial pass restores saved playback state or starts
 * autoplay content, then sets up covers. It runs once the page is visible, the state has been set
 * and the fetch has completed, and runs again after each hide and show. Rendition actions, rich
 * media actions, taps and touch events all end in the same play, pause, stop and seek methods.
 */
package com.pspdfkit.internal.views.page;

import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionResolver;
import com.pspdfkit.annotations.actions.RenditionAction;
import com.pspdfkit.annotations.actions.RichMediaExecuteAction;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.media.MediaContent;
import com.pspdfkit.internal.media.MediaContent.CoverMode;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.utilities.recycler.Recyclable;
import com.pspdfkit.internal.views.document.media.MediaContentState;
import com.pspdfkit.internal.views.page.helpers.AnnotationHitDetector;
import com.pspdfkit.internal.views.page.helpers.EditableAnnotationHitDetector;
import com.pspdfkit.internal.views.utils.gestures.GestureReceiver;
import com.pspdfkit.internal.views.utils.gestures.SimpleGestureReceiver;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Responsible for maintaining a collection of MediaViews.
 */
public final class MediaPlayer implements Recyclable {

    private static final String LOG_TAG = "PSPDFKit.MediaAnnotation";

    /**
     * Used both to fetch this page's annotations and to filter the list given to
     * setTouchableAnnotations.
     */
    private static final EnumSet<AnnotationType> mediaAnnotationTypes = EnumSet.of(AnnotationType.SCREEN, AnnotationType.RICHMEDIA, AnnotationType.LINK);

    /**
     * Step for the rich media SEEK and REWIND actions, in milliseconds of playback position.
     */
    private static final int SEEK_REWIND_AMOUNT_MS = 5000;

    @NonNull
    private final GestureReceiver gestureReceiver;
    @NonNull
    private final EditableAnnotationHitDetector annotationHitDetector;
    @NonNull
    private final PageLayout pageLayout;
    /**
     * Keys are every known MediaContent of the page; a null value means the content is known but
     * has no view on the page. Lookups compare keys by identity (==), so a MediaContent built
     * separately for the same annotation is a different entry.
     */
    @NonNull
    private final Map<MediaContent, MediaView> activeMedia = new HashMap<>();
    @Nullable
    private final PdfDocument pdfDocument;
    @NonNull
    private final PdfConfiguration pdfConfiguration;
    @NonNull
    private final ActionResolver actionResolver;

    /**
     * Three gates for runInitialActionsIfPending: the page is shown, the fetch has completed, and
     * setState has been called.
     */
    private boolean visible = false;
    private boolean areAnnotationsFetched = false;
    private boolean isStateLoaded = false;

    /**
     * Starts true and is set back to true whenever the page is hidden, so restore or autoplay runs
     * again each time the page reappears.
     */
    private boolean isInitialActionPending = true;
    /**
     * Records that the page was hidden while a fetch was still running, so onPageVisible starts a
     * new fetch.
     */
    private boolean isFetchInterrupted = false;
    @Nullable
    private Disposable fetchAnnotationsDisposable;

    @Nullable
    private MediaView.OnMediaPlaybackChangeListener listener;

    /**
     * Saved playback state to apply on the next initial pass; cleared once any entry has matched a
     * media item.
     */
    @Nullable
    private List<MediaContentState> states = null;

    MediaPlayer(final PageLayout pageLayout, final @NonNull InternalPdfDocument pdfDocument, final @NonNull PdfConfiguration pdfConfiguration, final @NonNull ActionResolver actionResolver, final @NonNull AnnotationHitDetector annotationHitDetector) {
        this.pageLayout = pageLayout;
        this.pdfConfiguration = pdfConfiguration;
        this.actionResolver = actionResolver;
        this.gestureReceiver = new VideoPlayerGestureReceiver();
        // The shared detector is wrapped so that this player's filter stays separate from the
        // caller's detector.
        this.annotationHitDetector = new EditableAnnotationHitDetector(annotationHitDetector);
        // Sets a filter predicate that matches only link annotations.
        this.annotationHitDetector.setAnnotationFilter(annotation -> annotation instanceof LinkAnnotation);
        this.pdfDocument = pdfDocument;
    }

    public int getPageIndex() {
        return pageLayout.getState().getPageIndex();
    }

    /**
     * Discards all current media and views, then starts loading this page's media annotations.
     */
    public void bind(final PageLayout.State state) {
        fetchVideoAnnotations(pdfDocument, state);
    }

    /**
     * Stored so views created later get the same listener; views already on the page get it now,
     * and entries with a null view are skipped.
     */
    public void setOnMediaPlaybackChangeListener(final MediaView.OnMediaPlaybackChangeListener listener) {
        this.listener = listener;

        for (final MediaView mediaView : activeMedia.values()) {
            if (mediaView != null) {
                mediaView.setOnMediaPlaybackChangeListener(listener);
            }
        }
    }

    /**
     * Resets all media before fetching, so a rebind never mixes content from an earlier page
     * state.
     */
    private void fetchVideoAnnotations(final PdfDocument pdfDocument, final PageLayout.State state) {
        isFetchInterrupted = false;
        recycleMediaViews();
        activeMedia.clear();
        // Each annotation emitted on the main thread is registered with a null view; errors are
        // only logged, and areAnnotationsFetched then stays false.
        fetchAnnotationsDisposable = pdfDocument.getAnnotationProvider()
            .getAllAnnotationsOfTypeAsync(mediaAnnotationTypes, state.getPageIndex(), 1)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(() -> {
                // If the page is not yet visible, the initial pass is left to onPageVisible.
                areAnnotationsFetched = true;
                if (visible) {
                    runInitialActionsIfPending();
                }
            })
            .subscribe(
                this::addMediaContentForAnnotation,
                err -> PdfLog.e(LOG_TAG, err, "Error while retrieving video annotations.")
            );
    }

    public void setState(@NonNull final List<MediaContentState> states) {
        // An empty list still counts as loaded but keeps any earlier states, so with none saved
        // the initial pass falls back to autoplay.
        isStateLoaded = true;
        if (!states.isEmpty()) {
            this.states = states;
        }
        if (visible) {
            runInitialActionsIfPending();
        }
    }

    private void runInitialActionsIfPending() {
        if (isStateLoaded && isInitialActionPending && areAnnotationsFetched) {
            // Saved state takes priority: when it exists, autoplay flags are ignored for this
            // pass.
            if (states != null && !states.isEmpty()) {
                playVideosFromState();
            } else {
                playAutoplayVideos();
            }
            // Covers come after playback so that only content left not playing gets one.
            setupCovers();
            isInitialActionPending = false;
        }
    }

    void onPageVisible() {
        visible = true;
        if (isFetchInterrupted) {
            fetchVideoAnnotations(pdfDocument, pageLayout.getState());
        }
        runInitialActionsIfPending();
    }

    void onPageNotVisible() {
        if (visible) {
            // True only if the fetch disposable still exists and is not yet disposed, that is, the
            // fetch had not finished when the page was hidden.
            isFetchInterrupted = fetchAnnotationsDisposable != null && !fetchAnnotationsDisposable.isDisposed();
            // Views are removed, but their entries remain in activeMedia with null views, so the
            // next initial pass can rebuild them.
            recycleMediaViews();
            visible = false;
            isInitialActionPending = true;
        }
    }

    private void playAutoplayVideos() {
        for (final MediaContent media : activeMedia.keySet()) {
            if (media.autoplayEnabled()) {
                play(media);
            }
        }
    }

    /**
     * Each saved entry is matched to content by page index and object number; a match is played or
     * paused, then moved to its offset. Setting states to null does not end the loop, because the
     * loop keeps its own iterator over the list. Later entries still apply, and only a later
     * initial pass finds the field empty. If nothing matches, states stays set and is tried again
     * on the next pass.
     */
    private void playVideosFromState() {
        if (states != null && !states.isEmpty()) {
            for (final MediaContentState state : states) {
                for (final MediaContent media : activeMedia.keySet()) {
                    final Annotation annotation = media.getMediaAnnotation();
                    if (annotation.getPageIndex() == state.getAnnotationPageIndex()
                        && annotation.getObjectNumber() == state.getAnnotationObjNum()) {
                        if (state.isPlaying()) {
                            play(media);
                        } else {
                            pause(media);
                        }
                        seekTo(media, state.getOffsetMs());
                        states = null;
                    }
                }
            }
        }
    }

    private void setupCovers() {
        for (final MediaContent media : activeMedia.keySet()) {
            final CoverMode coverMode = media.coverMode();
            // showCover creates the view if needed, which is how a cover becomes visible without
            // playback.
            if (coverMode != CoverMode.NONE && !media.isPlaying()) showCover(media);
        }
    }

    @Override
    public void recycle() {
        // Unlike fetchVideoAnnotations, no new fetch follows, so the player stays empty until bind
        // is called again.
        isFetchInterrupted = false;
        recycleMediaViews();
        activeMedia.clear();
    }

    private void cancelAnnotationFetch() {
        // The callback clears areAnnotationsFetched, so the initial pass must wait for a later
        // fetch to complete.
        fetchAnnotationsDisposable = RxJavaUtils.safelyDispose(fetchAnnotationsDisposable, () -> {
            areAnnotationsFetched = false;
        });
    }

    private void recycleMediaViews() {
        cancelAnnotationFetch();
        // Recycle all active media views.
        for (final MediaContent media : activeMedia.keySet()) {
            final MediaView mediaView = activeMedia.get(media);
            if (mediaView != null) {
                mediaView.stop();
                mediaView.setMediaContent(null);
                activeMedia.put(media, null);
                pageLayout.removeView(mediaView);
            }
        }
    }

    void setTouchableAnnotations(@NonNull final List<Annotation> annotations) {
        // Handles annotations that come into touch range after the initial pass: content that is
        // not yet active is registered, then autoplayed or given a cover.
        Observable.fromIterable(annotations)
            .filter(annotation -> mediaAnnotationTypes.contains(annotation.getType()))
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(annotation -> {
                // Will only be true, if we still have to play an InitialAction,
                // in that case, no need to set any covers.
                if (isInitialActionPending) {
                    return;
                }

                // If there is an active media wrapper for this annotation, we are good.
                if (getActiveMediaContentForAnnotation(annotation) != null) {
                    return;
                }

                final MediaContent media = addMediaContentForAnnotation(annotation);

                if (media != null) {
                    if (media.autoplayEnabled()) {
                        play(media);
                    } else {
                        showCover(media);
                    }
                }
            });
    }

    @Nullable
    private MediaView addViewForMediaContent(@NonNull final MediaContent media) {
        // Returns null when there is no document or the configuration turns off video playback;
        // every caller then does nothing.
        if (pdfDocument == null || !pdfConfiguration.isVideoPlaybackEnabled()) return null;

        final MediaView mediaView = new MediaView(pageLayout.getContext(), pdfDocument);
        // The view is laid out over the annotation's bounding box in PDF coordinates, so it
        // follows the page when zoomed or scrolled.
        mediaView.setLayoutParams(
            new OverlayLayoutParams(media.getMediaAnnotation().getBoundingBox(), OverlayLayoutParams.SizingMode.LAYOUT)
        );
        // Apply the currently registered playback listener to the new view.
        mediaView.setOnMediaPlaybackChangeListener(listener);
        // The listener is set before the content, so the view has it from the moment content is
        // attached.
        mediaView.setMediaContent(media);
        activeMedia.put(media, mediaView);

        pageLayout.addView(mediaView);

        return mediaView;
    }

    /**
     * Only the view is dropped; the entry stays with a null value so later calls can create a new
     * view.
     */
    private void removeViewForMediaContent(@NonNull final MediaContent media) {
        for (final MediaContent activeMedia : activeMedia.keySet()) {
            if (activeMedia == media) {
                final MediaView mediaView = this.activeMedia.get(media);
                if (mediaView == null) {
                    continue;
                }

                mediaView.stop();
                mediaView.setMediaContent(null);
                this.activeMedia.put(media, null);

                pageLayout.removeView(mediaView);
                break;
            }
        }
    }

    /**
     * Creating the view is all that showing a cover takes here; content whose cover mode is NONE
     * gets no view.
     */
    private void showCover(@NonNull final MediaContent media) {
        final CoverMode coverMode = media.coverMode();
        if (coverMode != CoverMode.NONE) {
            getMediaViewForMediaContent(media);
        }
    }

    /**
     * resume is called only when not already playing, so a repeated play does not restart or
     * disturb playback.
     */
    public void play(@NonNull MediaContent media) {
        final MediaView mediaView = getMediaViewForMediaContent(media);
        if (mediaView != null && !mediaView.isPlaying()) mediaView.resume();
    }

    /**
     * Toggles playback. Stopping goes through stop, so the view is removed or kept under a cover
     * according to the cover mode.
     */
    public void playStop(@NonNull MediaContent media) {
        final MediaView mediaView = getMediaViewForMediaContent(media);
        if (mediaView != null) {
            if (mediaView.isPlaying()) {
                stop(media);
            } else {
                play(media);
            }
        }
    }

    /**
     * With no cover the view is removed. Otherwise the view is kept and only stopped, and a view
     * may be created just to be stopped.
     */
    public void stop(@NonNull MediaContent media) {
        if (media.coverMode() == CoverMode.NONE) {
            // Recycle this one, if we don't need to show a cover.
            removeViewForMediaContent(media);
        } else {
            // Otherwise, show a cover and keep the media view.
            final MediaView mediaView = getMediaViewForMediaContent(media);
            if (mediaView != null) {
                mediaView.stop();
            }
        }
    }

    /**
     * Like the other controls, this creates a view for content that has none before checking
     * whether it plays.
     */
    public void pause(@NonNull MediaContent media) {
        final MediaView mediaView = getMediaViewForMediaContent(media);
        if (mediaView != null && mediaView.isPlaying()) mediaView.pause();
    }

    public void seekTo(@NonNull MediaContent media, int position) {
        final MediaView mediaView = getMediaViewForMediaContent(media);
        if (mediaView != null) mediaView.seekTo(position);
    }

    /**
     * The screen annotation is resolved in the background and the control runs on the main thread.
     * RESUME behaves like PLAY, and any type not listed here does nothing.
     */
    public void executeRenditionAction(@NonNull final RenditionAction action) {
        if (pdfDocument == null) return;
        action.getScreenAnnotationAsync(pdfDocument)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(screenAnnotation -> {
                final MediaContent media = getMediaContentForAnnotation(screenAnnotation);
                if (media == null) return;

                switch (action.getRenditionActionType()) {
                    case PLAY:
                        play(media);
                        break;
                    case PAUSE:
                        pause(media);
                        break;
                    case STOP:
                        stop(media);
                        break;
                    case RESUME:
                        play(media);
                        break;
                    case PLAY_STOP:
                        playStop(media);
                        break;
                }
            });
    }

    public void executeRichMediaExecuteAction(@NonNull final RichMediaExecuteAction action) {
        if (pdfDocument == null) return;
        // SEEK moves forward and REWIND moves back by SEEK_REWIND_AMOUNT_MS: at 12000 ms they go
        // to 17000 and 7000. At 3000 ms, REWIND passes -2000 to seekTo unchanged. Unknown types
        // play.
        action.getRichMediaAnnotationAsync(pdfDocument).observeOn(AndroidSchedulers.mainThread()).subscribe(richMediaAnnotation -> {
            final MediaContent media = getMediaContentForAnnotation(richMediaAnnotation);
            if (media == null) return;

            switch (action.getRichMediaExecuteActionType()) {
                case PAUSE:
                    pause(media);
                    break;
                case SEEK:
                    seekTo(media, getCurrentMediaContentPosition(media) + SEEK_REWIND_AMOUNT_MS);
                    break;
                case REWIND:
                    seekTo(media, getCurrentMediaContentPosition(media) - SEEK_REWIND_AMOUNT_MS);
                    break;
                case PLAY:
                default:
                    play(media);
                    break;
            }
        });
    }

    /**
     * Matches on the annotation object itself (==). Otherwise it builds new content that is not
     * stored; it is only added to activeMedia if a later control creates its view.
     */
    @Nullable
    private MediaContent getMediaContentForAnnotation(@NonNull final Annotation annotation) {
        for (final MediaContent activeMedia : activeMedia.keySet()) {
            if (activeMedia != null && activeMedia.getMediaAnnotation() == annotation) {
                return activeMedia;
            }
        }

        return MediaContent.fromAnnotation(annotation);
    }

    /**
     * Returns the existing entry when the annotation is already known, so repeated fetches or
     * touch updates add no duplicates. Content that fromAnnotation cannot build (null) is not
     * stored.
     */
    @Nullable
    private MediaContent addMediaContentForAnnotation(@NonNull final Annotation annotation) {
        final MediaContent activeMedia = getActiveMediaContentForAnnotation(annotation);
        if (activeMedia == null) {
            final MediaContent media = MediaContent.fromAnnotation(annotation);
            if (media != null) {
                this.activeMedia.put(media, null);
            }
            return media;
        }
        return activeMedia;
    }

    @Nullable
    private MediaContent getActiveMediaContentForAnnotation(@NonNull final Annotation annotation) {
        for (Map.Entry<MediaContent, MediaView> activeMediaEntry : activeMedia.entrySet()) {
            if (activeMediaEntry.getKey().getAnnotation().equals(annotation)) {
                return activeMediaEntry.getKey();
            }
        }
        return null;
    }

    /**
     * Creates and registers a view on demand when the content has no view or is not in the map at
     * all. Calling it therefore always tries to place a view on the page.
     */
    @Nullable
    private MediaView getMediaViewForMediaContent(@NonNull final MediaContent media) {
        for (final MediaContent activeMedia : activeMedia.keySet()) {
            if (activeMedia == media) {
                MediaView mediaView = this.activeMedia.get(activeMedia);
                if (mediaView != null) {
                    return mediaView;
                }
            }
        }
        return addViewForMediaContent(media);
    }

    /**
     * Returns 0 when no view can be created, for example when video playback is turned off.
     */
    public int getCurrentMediaContentPosition(@NonNull MediaContent media) {
        final MediaView mediaView = getMediaViewForMediaContent(media);
        if (mediaView != null) return mediaView.getPosition();
        return 0;
    }

    GestureReceiver getGestureReceiver() {
        return gestureReceiver;
    }

    /**
     * HashMap order decides which view is tried first. Once a view within the event's bounds
     * accepts the event, the short-circuit || skips hit tests and dispatch for the rest. The
     * result is true if any view took the event.
     */
    boolean dispatchTouchEvent(@NonNull final MotionEvent event) {
        boolean dispatchedToSurface = false;
        for (MediaView mediaSurface : activeMedia.values()) {
            if (mediaSurface != null) {
                if (dispatchedToSurface || (ViewUtils.isInView(mediaSurface, event) && ViewUtils.dispatchTouchToChildView(mediaSurface, event))) {
                    dispatchedToSurface = true;
                }
            }
        }
        return dispatchedToSurface;
    }

    private class VideoPlayerGestureReceiver extends SimpleGestureReceiver {

        @NonNull
        private final Matrix pdfToViewMatrix = new Matrix();
        /**
         * Set on each down event and read by isInterestedInTap, so taps are claimed only when the
         * gesture began on an annotation.
         */
        private boolean downEventOnAnnotation;

        @Override
        public boolean isInterestedInTap(@NonNull final MotionEvent event) {
            return downEventOnAnnotation;
        }

        @Override
        public void onDown(@NonNull final MotionEvent event) {
            // Also fills pdfToViewMatrix with the current page transform, which onTap reuses;
            // onTap relies on onDown having run for the same gesture.
            final Annotation pdfAnnotation = annotationHitDetector.getTouchedAnnotation(event, pageLayout.getPdfToViewTransformation(pdfToViewMatrix), true);
            downEventOnAnnotation = pdfAnnotation != null;
        }

        @Override
        public boolean onTap(@NonNull final MotionEvent event) {
            // A widget with an action runs that action and consumes the tap. Any other hit
            // annotation is played, but the tap is still reported as not handled.
            final Annotation pdfAnnotation = annotationHitDetector.getTouchedAnnotation(event, pdfToViewMatrix, true);
            if (pdfAnnotation instanceof WidgetAnnotation) {
                final Action action = ((WidgetAnnotation) pdfAnnotation).getAction();
                if (action != null) {
                    actionResolver.executeAction(action);
                    return true;
                }
            } else if (pdfAnnotation != null) {
                final MediaContent media = getMediaContentForAnnotation(pdfAnnotation);
                if (media != null) {
                    play(media);
                }
            }
            return false;
        }
    }
}
