package com.pspdfkit.internal.views.page.subview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.actions.ActionResolver;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.annotations.drawing.LinkAnnotationDrawable;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.PageView;
import com.pspdfkit.internal.views.page.helpers.AnnotationHitDetector;
import com.pspdfkit.internal.views.utils.gestures.GestureReceiver;
import com.pspdfkit.internal.views.utils.gestures.SimpleGestureReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotations of the page as things to touch: a tap or long press on one goes to the
 * listeners, and a tapped link that no listener takes carries out its action. The annotations are
 * drawn in the rendered page; links are marked over it by their drawables, highlighted while
 * touched.
 */
public class AnnotationsSubview extends PageView.Subview {

    public interface OnAnnotationClickListener {
        boolean onAnnotationClicked(AnnotationsSubview annotationsSubview, Annotation annotation, MotionEvent motionEvent, PointF viewPoint, PointF pdfPoint);
    }

    public interface OnAnnotationLongPressListener {
        boolean onAnnotationLongPress(AnnotationsSubview annotationsSubview, Annotation annotation, MotionEvent me, PointF viewPoint, PointF pdfPoint);
    }

    @NonNull private final ActionResolver actionResolver;
    @NonNull private final OnAnnotationClickListener clickListener;
    @NonNull private final OnAnnotationLongPressListener longPressListener;
    @NonNull private final AnnotationHitDetector annotationHitDetector;
    private final GestureReceiver gestureReceiver = new AnnotationGestureReceiver();
    private final List<LinkAnnotationDrawable> linkDrawables = new ArrayList<>();
    @Nullable private LinkAnnotationDrawable touchedLink;

    public AnnotationsSubview(@NonNull PageView pageView, @NonNull ActionResolver actionResolver,
                              @NonNull OnAnnotationClickListener clickListener,
                              @NonNull OnAnnotationLongPressListener longPressListener,
                              @NonNull PdfConfiguration configuration,
                              @NonNull AnnotationHitDetector annotationHitDetector) {
        super(pageView);
        this.actionResolver = actionResolver;
        this.clickListener = clickListener;
        this.longPressListener = longPressListener;
        this.annotationHitDetector = annotationHitDetector;
    }

    @NonNull
    public GestureReceiver getGestureReceiver() {
        return gestureReceiver;
    }

    /** An annotation of this page changed: the page is rendered again to show it. */
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        // Only annotations of the bound page count; nothing happens while unbound.
        if (state != null && annotation.getPageIndex() == state.getPageIndex()) {
            pageView.refreshRenderedImage(true);
        }
    }

    @Override
    public void bind(PageLayout.State state) {
        super.bind(state);
        // Cleared first, so binding again does not add every link twice.
        linkDrawables.clear();
        for (Annotation annotation : state.getDocument().getAnnotationProvider().getAnnotations(state.getPageIndex())) {
            if (annotation instanceof LinkAnnotation) {
                linkDrawables.add(new LinkAnnotationDrawable((LinkAnnotation) annotation, actionResolver));
            }
        }
        // Places the new drawables with the current transformation before they are first drawn.
        updateView();
    }

    @Override
    public void recycle() {
        super.recycle();
        linkDrawables.clear();
        // A pending up or cancel must not reach a drawable of the page just unbound.
        touchedLink = null;
    }

    @Override
    public boolean draw(@NonNull Canvas canvas) {
        for (LinkAnnotationDrawable drawable : linkDrawables) {
            drawable.draw(pageView.getContext(), canvas);
        }
        return true;
    }

    /** Places the link drawables where the page view now shows their links. */
    @Override
    public void updateView() {
        final Matrix pdfToView = pageView.getPdfToPageViewTransformation();
        for (LinkAnnotationDrawable drawable : linkDrawables) {
            drawable.updatePdfToViewTransformation(pdfToView);
        }
        pageView.invalidate();
    }

    @Nullable
    private LinkAnnotationDrawable findLinkDrawable(@NonNull Annotation annotation) {
        for (LinkAnnotationDrawable drawable : linkDrawables) {
            if (drawable.getAnnotation() == annotation) {
                return drawable;
            }
        }
        return null;
    }

    private class AnnotationGestureReceiver extends SimpleGestureReceiver {

        @Override
        public boolean isInterestedInTap(@NonNull MotionEvent event) {
            // Taps and long presses are wanted only while a page is bound.
            return state != null;
        }

        @Override
        public boolean isInterestedInLongPress(@NonNull MotionEvent event) {
            return state != null;
        }

        @Override
        public void onDown(@NonNull MotionEvent event) {
            final List<Annotation> touched = annotationHitDetector.getTouchedAnnotations(event, pageView.getPdfToPageViewTransformation());
            // Only the first touched annotation counts. When it is not a link, nothing is
            // highlighted, even if a link also lies under the touch.
            touchedLink = touched.isEmpty() ? null : findLinkDrawable(touched.get(0));
            // Invalidates only when the drawable reports that its look changed.
            if (touchedLink != null && touchedLink.onTouchDown()) {
                pageView.invalidate();
            }
        }

        @Override
        public void onUp(@NonNull MotionEvent event) {
            if (touchedLink != null && touchedLink.onTouchUp()) {
                pageView.invalidate();
            }
            // Cleared after every gesture, so the next one cannot reach a link touched earlier.
            touchedLink = null;
        }

        @Override
        public void onCancel(@NonNull MotionEvent event) {
            if (touchedLink != null && touchedLink.onTouchReset()) {
                pageView.invalidate();
            }
            touchedLink = null;
        }

        @Override
        public boolean onTap(@NonNull MotionEvent event) {
            final List<Annotation> touched = annotationHitDetector.getTouchedAnnotations(event, pageView.getPdfToPageViewTransformation());
            if (touched.isEmpty()) {
                return false;
            }
            final Annotation annotation = touched.get(0);
            // Two points are made because convertViewPointToPdfPoint rewrites the point it is
            // given; the view point keeps the raw touch coordinates.
            final PointF viewPoint = new PointF(event.getX(), event.getY());
            final PointF pdfPoint = new PointF(event.getX(), event.getY());
            TransformationUtils.convertViewPointToPdfPoint(pdfPoint, pageView.getPdfToPageViewTransformation());
            // The listener sees the tap first. When it returns true, the link's action is not
            // carried out.
            if (clickListener.onAnnotationClicked(AnnotationsSubview.this, annotation, event, viewPoint, pdfPoint)) {
                return true;
            }
            final LinkAnnotationDrawable link = findLinkDrawable(annotation);
            return link != null && link.onTap();
        }

        @Override
        public boolean onLongPress(@NonNull MotionEvent event) {
            final List<Annotation> touched = annotationHitDetector.getTouchedAnnotations(event, pageView.getPdfToPageViewTransformation());
            // With no annotation under the touch, the long press is left unhandled.
            if (touched.isEmpty()) {
                return false;
            }
            final PointF pdfPoint = new PointF(event.getX(), event.getY());
            TransformationUtils.convertViewPointToPdfPoint(pdfPoint, pageView.getPdfToPageViewTransformation());
            return longPressListener.onAnnotationLongPress(AnnotationsSubview.this, touched.get(0), event, new PointF(event.getX(), event.getY()), pdfPoint);
        }
    }
}
