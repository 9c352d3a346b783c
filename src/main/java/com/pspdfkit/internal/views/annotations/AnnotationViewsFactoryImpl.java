package com.pspdfkit.internal.views.annotations;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
    public void onDestroyViews() {
        overlayRenderStrategy = null;
    }
}
