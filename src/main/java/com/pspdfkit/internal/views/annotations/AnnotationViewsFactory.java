package com.pspdfkit.internal.views.annotations;

import androidx.annotation.Nullable;

import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy;

/** Creates the views that show annotations above the page. */
public interface AnnotationViewsFactory {

    void setAnnotationOverlayRenderStrategy(@Nullable AnnotationOverlayRenderStrategy strategy);

    /** Releases what the factory holds when the fragment's views are destroyed. */
    void onDestroyViews();
}
