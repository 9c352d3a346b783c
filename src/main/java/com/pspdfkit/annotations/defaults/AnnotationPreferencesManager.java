package com.pspdfkit.annotations.defaults;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** The annotation tools' preferences as the user last set them. */
public interface AnnotationPreferencesManager {

    /** The name new annotations are signed with, or null when none was set. */
    @Nullable
    String getAnnotationCreator();

    /** Keeps the colour last used with the tool. */
    void setColor(@NonNull AnnotationTool annotationTool, @Nullable AnnotationToolVariant toolVariant, @ColorInt int color);

    /** Keeps the note icon last used with the tool. */
    void setNoteAnnotationIcon(@NonNull AnnotationTool annotationTool, @Nullable AnnotationToolVariant toolVariant, @NonNull String iconName);
}
