package com.pspdfkit.internal.views.annotations;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy;

/** The default factory of annotation views for a fragment. */
public class AnnotationViewsFactoryImpl implements AnnotationViewsFactory {

    @NonNull
    private final Context context;
    @NonNull
    private final PdfFragment fragment;
    @NonNull
    private final PdfConfiguration configuration;
    /**
     * Null until it is set, and null again after onDestroyViews.
     */
    @Nullable
    private AnnotationOverlayRenderStrategy overlayRenderStrategy;

    public AnnotationViewsFactoryImpl(@NonNull Context context, @NonNull PdfFragment fragment, @NonNull PdfConfiguration configuration) {
        this.context = context;
        this.fragment = fragment;
        this.configuration = configuration;
    }

    @Override
    public void setAnnotationOverlayRenderStrategy(@Nullable AnnotationOverlayRenderStrategy strategy) {
        this.overlayRenderStrategy = strategy;
    }

    @Override
    public boolean canCreateViewForAnnotation(@NonNull Annotation annotation) {
        // Every annotation gets a RenderedAnnotationView, so none is refused.
        return true;
    }

    @Nullable
    @Override
    public AnnotationView createAnnotationView(@NonNull Annotation annotation) {
        // Every view is made with platform rendering, whatever strategy is set.
        return createAnnotationView(annotation, AnnotationOverlayRenderStrategy.Strategy.PLATFORM_RENDERING);
    }

    /** Text markup gets a markup view, which the overlay keeps below the others. */
    @Nullable
    @Override
    public AnnotationView createAnnotationView(@NonNull Annotation annotation, @NonNull AnnotationOverlayRenderStrategy.Strategy strategy) {
        // Only the annotation's type picks the view class, and a view is always returned, never
        // null.
        final RenderedAnnotationView view = annotation instanceof TextMarkupAnnotation
                ? new RenderedMarkupAnnotationView(context) : new RenderedAnnotationView(context);
        // setAnnotation also refreshes the view, so it shows the annotation at once.
        view.setAnnotation(annotation);
        return view;
    }

    @Override
    public boolean isAnnotationViewCompatibleWithAnnotationRenderStrategy(@NonNull AnnotationView annotationView) {
        // Every view this factory makes passes, markup views included, since both are
        // RenderedAnnotationView.
        return annotationView instanceof RenderedAnnotationView;
    }

    @Override
    public void recycleAnnotationView(@NonNull AnnotationView annotationView) {
        // Unbinding drops the view's reference to its annotation. Views of other types are left as
        // they are.
        if (annotationView instanceof RenderedAnnotationView) {
            ((RenderedAnnotationView) annotationView).setAnnotation(null);
        }
    }

    @Override
    public void onDestroyViews() {
        // A later setAnnotationOverlayRenderStrategy sets the strategy again.
        overlayRenderStrategy = null;
    }
}
