package com.pspdfkit.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.annotations.AnnotationReplyFeatures;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.Collections;
import java.util.List;

/**
 * How a document is shown and what may be edited in it. Editing may still need a licence
 * feature on top (Features).
 */
public class PdfConfiguration {

    public boolean isAnnotationEditingEnabled() {
        return true;
    }

    public boolean isFormEditingEnabled() {
        return true;
    }

    public boolean isContentEditingEnabled() {
        return false;
    }

    public boolean isMeasurementsEnabled() {
        return true;
    }

    @NonNull
    public AnnotationReplyFeatures getAnnotationReplyFeatures() {
        return AnnotationReplyFeatures.ENABLED;
    }

    /** The annotation types that may be edited; empty means all. */
    @NonNull
    public List<AnnotationType> getEditableAnnotationTypes() {
        return Collections.emptyList();
    }

    /** The annotation tools that may be used; empty means all. */
    @NonNull
    public List<AnnotationTool> getEnabledAnnotationTools() {
        return Collections.emptyList();
    }
}
