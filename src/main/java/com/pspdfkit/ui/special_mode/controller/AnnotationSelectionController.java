package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.theming.AnnotationSelectionViewThemeConfiguration;

/** What the selection of annotations on a page lets the user do: resize, drag and rotate. */
public interface AnnotationSelectionController {

    /**
     * Resizing, dragging and rotation are switched separately; turning one off leaves the others
     * as they are.
     */
    boolean isResizeEnabled();

    void setResizeEnabled(boolean resizeEnabled);

    /** Whether resizing snaps to guides (for example, to a square). */
    boolean isResizeGuidesEnabled();

    void setResizeGuidesEnabled(boolean resizeGuidesEnabled);

    /** Null while unset: the selected annotations then decide. */
    @Nullable
    Boolean isKeepAspectRatioEnabled();

    /**
     * The setter takes a plain boolean, so no setter here can turn the value back to null once it
     * is set.
     */
    void setKeepAspectRatioEnabled(boolean keepAspectRatio);

    boolean isDraggingEnabled();

    void setDraggingEnabled(boolean draggingEnabled);

    boolean isRotationEnabled();

    void setRotationEnabled(boolean rotationEnabled);

    @NonNull
    AnnotationSelectionViewThemeConfiguration getAnnotationSelectionViewThemeConfiguration();

    void setAnnotationSelectionViewThemeConfiguration(@NonNull AnnotationSelectionViewThemeConfiguration configuration);
}
