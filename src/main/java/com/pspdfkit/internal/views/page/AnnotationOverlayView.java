package com.pspdfkit.internal.views.page;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.utilities.recycler.Recyclable;
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout;
import com.pspdfkit.internal.views.annotations.AnnotationView;
import com.pspdfkit.internal.views.annotations.AnnotationViewGroup;
import com.pspdfkit.internal.views.annotations.AnnotationViewsReadyDetector;
import com.pspdfkit.internal.views.annotations.RenderedMarkupAnnotationView;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Overlay above the page that hosts the views of annotations which are not drawn into the rendered page.
 */
public class AnnotationOverlayView extends PdfViewGroup implements Recyclable {

    @NonNull private final PageLayout pageLayout;
    @NonNull private final AnnotationRenderingCoordinator renderingCoordinator;

    private final Matrix pdfToViewMatrix = new Matrix();

    private final List<Annotation> annotationsToRemoveOnRendering = new ArrayList<>();
    private final List<Annotation> annotationsToShowOnRendering = new ArrayList<>();

    AnnotationOverlayView(@NonNull final PageLayout pageLayout, @NonNull AnnotationRenderingCoordinator renderingCoordinator) {
        super(pageLayout.getContext());
        this.pageLayout = pageLayout;
        this.renderingCoordinator = renderingCoordinator;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAnnotations(final List<Annotation> allAnnotations, final boolean immediateDisplay) {
        // getAnnotations() returns a fresh list, so removing from it leaves the overlay untouched.
        // What remains are the annotations shown now but missing from the new set.
        final List<Annotation> changedAnnotations = getAnnotations();
        changedAnnotations.removeAll(allAnnotations);
        // Stale views are removed only on the next onPageRendered(), so the page never shows a gap
        // before the new render is ready.
        removeAnnotations(changedAnnotations, false);
        addAnnotations(allAnnotations, immediateDisplay);
    }

    public void addAnnotations(@NonNull final List<? extends Annotation> annotations, final boolean immediateDisplay) {
        if (annotations.isEmpty()) {
            return;
        }

        // Ensure that these annotations are not scheduled to be removed later on.
        annotationsToRemoveOnRendering.removeAll(annotations);

        for (Annotation annotation : annotations) {
            refreshAnnotation(annotation, immediateDisplay);
        }
    }

    public void removeAnnotations(final List<? extends Annotation> annotations, final boolean immediateRemoval) {
        if (immediateRemoval) {
            for (Annotation annotation : annotations) {
                AnnotationView annotationView = findAnnotationView(annotation);
                if (annotationView != null) {
                    removeAndRecycleAnnotationView(annotationView);
                }
            }
        } else {
            annotationsToRemoveOnRendering.addAll(annotations);
        }
    }

    /**
     * Schedules the view of the annotation for removal on the next {@link #onPageRendered()}, until
     * {@link #enableRenderingForAnnotation(Annotation)} is called.
     */
    public void disableRenderingForAnnotation(@NonNull Annotation annotation) {
        // Duplicates are allowed here, and a single remove() in enableRenderingForAnnotation()
        // drops only one of them.
        annotationsToRemoveOnRendering.add(annotation);
    }

    public void enableRenderingForAnnotation(@NonNull Annotation annotation) {
        // The annotation must leave the pending-removal list before the refresh, or
        // refreshAnnotation() would skip creating its view.
        annotationsToRemoveOnRendering.remove(annotation);
        refreshAnnotation(annotation, false);
    }

    public void onPageRendered() {
        // Remove the views that were scheduled for removal.
        removeAnnotations(annotationsToRemoveOnRendering, true);
        annotationsToRemoveOnRendering.clear();

        // Show the now-ready views.
        for (Annotation annotation : annotationsToShowOnRendering) {
            AnnotationView annotationView = findAnnotationView(annotation);
            if (annotationView != null) {
                annotationView.asView().setVisibility(VISIBLE);
            }
        }
        annotationsToShowOnRendering.clear();
    }

    /**
     * Adds the annotation to the view or updates it if it is already shown.
     * Annotations that shouldn't be rendered at the moment are removed.
     *
     * @param updateImmediately If false the view for the annotation will be created but enabled only when the next
     *                          {@link #onPageRendered()} is called.
     * @return True if {@link #onPageRendered()} method has to be called for the changes to take place.
     */
    public boolean refreshAnnotation(@NonNull Annotation annotation, final boolean updateImmediately) {
        boolean onscreenRendered = renderingCoordinator.isRendered(annotation);
        boolean doNotRender = annotationsToRemoveOnRendering.contains(annotation);
        // A detached annotation is always dropped. An attached one is dropped only when the
        // coordinator no longer marks it as rendered on screen and no removal is already pending;
        // if a removal is pending, the existing view is still refreshed until onPageRendered()
        // removes it.
        if (!annotation.isAttached() || (!onscreenRendered && !doNotRender)) {
            removeAnnotations(Collections.singletonList(annotation), updateImmediately);
            // Deferred removal only takes effect on the next onPageRendered(), so the caller is
            // told to trigger it.
            return !updateImmediately;
        }

        AnnotationView annotationView = renderingCoordinator.findAnnotationView(annotation);

        // A view owned by the coordinator may currently sit in another parent, for example after
        // extractAnnotationFromOverlay(). It is left alone until it is returned here.
        if (annotationView != null && annotationView.asView().getParent() != this) {
            // The view for this annotation is shown elsewhere. Nothing left to do here.
            return false;
        }

        if (annotationView == null) {
            // No view exists and the annotation is about to be removed, so no new view is created
            // for it.
            if (doNotRender) {
                return false;
            }
            // Unless displayed immediately, the new view appears only after the call of onPageRendered().
            annotationView = renderingCoordinator.createAnnotationView(annotation);
            if (annotationView == null) {
                // No view could be created. True is returned so the caller still schedules
                // onPageRendered().
                return true;
            }
            addView(annotationView.asView());
            // The new child needs the page layout to run again so that onLayout() positions it
            // through updateView().
            pageLayout.requestLayout();
            if (updateImmediately) {
                annotationView.asView().setVisibility(VISIBLE);
            } else {
                // An INVISIBLE view keeps its layout, so it can be laid out and prepared before it
                // appears together with the rendered page.
                annotationView.asView().setVisibility(INVISIBLE);
                annotationsToShowOnRendering.add(annotation);
                return true;
            }
        } else {
            annotationView.refreshBoundingBox();
            annotationView.refresh();
        }
        return false;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        updateView();
    }

    /**
     * Updates the annotations views in the layout to reflect the current page zoom and position.
     */
    public void updateView() {
        // Update all annotations.
        final Matrix pdfToView = getPdfToViewTransformation(pdfToViewMatrix);
        for (int i = 0, c = getChildCount(); i < c; i++) {
            final View view = getChildAt(i);
            if (view instanceof AnnotationView) {
                ((AnnotationView) view).onPageViewUpdated(pdfToView, this.getZoomScale());
            } else if (view instanceof AnnotationSelectionLayout) {
                ((AnnotationSelectionLayout) view).layoutOnPage();
            }
        }
    }

    @Nullable
    public AnnotationView findAnnotationView(@Nullable Annotation annotation) {
        if (annotation == null) {
            return null;
        }
        // Annotations are matched by identity, not by equals(). A group view matches any
        // annotation it contains and is returned as a whole.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof AnnotationViewGroup) {
                for (Annotation a : ((AnnotationViewGroup) view).getAnnotations()) {
                    if (annotation == a) {
                        return (AnnotationView) view;
                    }
                }
            } else if (view instanceof AnnotationView) {
                AnnotationView annotationView = ((AnnotationView) view);
                if (annotation == annotationView.getAnnotation()) {
                    return annotationView;
                }
            }
        }
        return null;
    }

    /**
     * Removes the annotationView from the overlay if it is present and returns it.
     * In case it is not present null is returned.
     */
    @Nullable
    public AnnotationView extractAnnotationFromOverlay(@NonNull Annotation annotation) {
        AnnotationView annotationView = findAnnotationView(annotation);
        if (annotationView != null) {
            // The view is detached from its real parent, which may differ from this overlay.
            ViewGroup parent = (ViewGroup) annotationView.asView().getParent();
            if (parent != null) {
                parent.removeView(annotationView.asView());
            }
        }
        return annotationView;
    }

    public List<Annotation> getAnnotations() {
        List<Annotation> annotations = new ArrayList<>(getChildCount());
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof AnnotationViewGroup) {
                annotations.addAll(((AnnotationViewGroup) view).getAnnotations());
            } else if (view instanceof AnnotationView) {
                annotations.add(((AnnotationView) view).getAnnotation());
            }
        }
        return annotations;
    }

    public boolean returnAnnotationViewToOverlay(final AnnotationView annotationView) {
        // Re-adding is skipped when a view for the annotation already exists here, so the overlay
        // never holds two views for the same annotation.
        if (findAnnotationView(annotationView.getAnnotation()) == null) {
            addView(annotationView.asView());
            return true;
        }
        return false;
    }

    /**
     * Returns a completable, which completes once all children annotation views are ready.
     * Completes immediately if there are no child views.
     */
    @NonNull
    public Completable onceChildViewsReadyForDisplay() {
        if (getChildCount() == 0) {
            // With no children no detector is created, and subscribers complete at once.
            return Completable.complete(); // No child views => no point waiting.
        }

        return Completable.create(emitter -> {

            final AnnotationViewsReadyDetector doneDetector = new AnnotationViewsReadyDetector();

            // Register all child annotation views with the detector.
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view instanceof AnnotationView) {
                    doneDetector.add((AnnotationView) view);
                }
            }
            doneDetector.onceAllViewsReady(emitter::onComplete);
        });
    }

    @Override
    public Matrix getPdfToViewTransformation(final Matrix output) {
        return pageLayout.getPdfToViewTransformation(output);
    }

    @Override
    public RectF getPdfRect() {
        return pageLayout.getPdfRect();
    }

    @Override
    public float getZoomScale() {
        return pageLayout.getZoomScale();
    }

    @Override
    public void recycle() {
        // Index 0 is removed on every pass, so the loop runs until the overlay has no children.
        while (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view instanceof AnnotationView) {
                removeAndRecycleAnnotationView((AnnotationView) view);
            } else {
                removeViewAt(0);
            }
        }
        // Pending lists are cleared so that a reused overlay does not act on annotations from its
        // previous page.
        annotationsToRemoveOnRendering.clear();
        annotationsToShowOnRendering.clear();
    }

    @Override
    public void addView(View child) {
        // Children are drawn in index order, so index 0 draws underneath all other children.
        if (child instanceof RenderedMarkupAnnotationView) {
            // Rendered markup goes first so it is drawn below the other annotation views.
            super.addView(child, 0);
        } else {
            super.addView(child);
        }
    }

    private void removeAndRecycleAnnotationView(AnnotationView annotationView) {
        removeView(annotationView.asView());
        // The view is detached before recycling, so a recycled view is never still attached to
        // this overlay.
        renderingCoordinator.recycleAnnotationView(annotationView);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        List<View> focusableChildren = getFocusables(FOCUS_FORWARD);
        int focusedIndex = focusableChildren.indexOf(focused);
        // At either end of the focus order the search goes to the parent, so keyboard focus can
        // leave the overlay instead of stopping at the first or last annotation.
        if ((focusedIndex == 0 && direction == FOCUS_BACKWARD)
                || (focusedIndex == focusableChildren.size() - 1 && direction == FOCUS_FORWARD)) {
            // Allow the focus search to find focusable views beyond the annotation view.
            return super.focusSearch(focused, direction);
        }

        // Inside the overlay the next focus is searched only among this group's children.
        @Nullable View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        if (nextFocus != null) {
            return nextFocus;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Children handle the key first. ENTER is only taken over when no child consumed it.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && hasFocus()) {
            View focusedChild = getFocusedChild();
            if (focusedChild instanceof AnnotationView) {
                AnnotationView annotationView = (AnnotationView) focusedChild;
                // Both key down and key up are consumed, but selection happens only on release, so
                // a single press selects once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (annotationView.getAnnotation() != null) {
                        selectAnnotation(annotationView.getAnnotation());
                    }
                }
                return true;
            }
        }
        return false;
    }

    private void selectAnnotation(@NonNull Annotation annotation) {
        if (annotation instanceof WidgetAnnotation) {
            FormElement formElement = ((WidgetAnnotation) annotation).getFormElement();
            // A widget that has a form element is handed to the form editor, as a tap on it would
            // be.
            if (formElement == null) {
                // Widget annotations without a form element are selected like regular annotations.
                pageLayout.getPageEditor().setSelectedAnnotations(annotation);
            } else {
                pageLayout.getFormEditor().onTapOnFormElement(formElement);
            }
        } else {
            pageLayout.getPageEditor().setSelectedAnnotations(annotation);
        }
    }

}
