/*
 * Decides which annotation types may be shown in overlay mode, and which of those need no rendered
 * annotation view. NOTE, FILE and SOUND are always allowed. WIDGET depends on the ACRO_FORMS
 * license feature, and the other listed types depend on the license allowing annotation or
 * signature editing. The sanitize methods filter type sets and annotation lists through
 * supportsAnnotationOverlay. The low-memory helpers then drop the types that have a rendered view.
 */
package com.pspdfkit.internal.views.page.helpers;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Utilities for overlay mode handling.
 */
public class OverlayModeUtils {

    /**
     * Public and mutable; the static block below fills it, and supportsAnnotationOverlay rejects
     * any type not in it.
     */
    public static final EnumSet<AnnotationType> OVERLAY_ANNOTATION_TYPES = EnumSet.noneOf(AnnotationType.class);

    static {
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.HIGHLIGHT);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.STRIKEOUT);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.UNDERLINE);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.SQUIGGLY);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.FREETEXT);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.NOTE);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.STAMP);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.INK);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.LINE);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.SQUARE);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.CIRCLE);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.POLYGON);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.POLYLINE);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.FILE);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.SOUND);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.WIDGET);
        OVERLAY_ANNOTATION_TYPES.add(AnnotationType.REDACT);
    }

    /**
     * These three types count as overlay-capable whatever the license allows.
     */
    public static final EnumSet<AnnotationType> DEFAULT_OVERLAY_TYPES =
        EnumSet.of(AnnotationType.NOTE, AnnotationType.FILE, AnnotationType.SOUND);

    @NonNull
    public static EnumSet<AnnotationType> sanitizeAnnotationTypesForOverlayMode(
        @NonNull final EnumSet<AnnotationType> annotationTypes) {
        // For example, input {INK} under a license that forbids annotation editing yields {NOTE,
        // FILE, SOUND}; an empty input also yields those three.
        EnumSet<AnnotationType> sanitizedAnnotationTypes = EnumSet.noneOf(AnnotationType.class);

        // Keep only the types that support overlay mode.
        for (AnnotationType type : annotationTypes) {
            if (OverlayModeUtils.supportsAnnotationOverlay(type)) {
                sanitizedAnnotationTypes.add(type);
            }
        }

        // Always include the default overlay types.
        sanitizedAnnotationTypes.addAll((DEFAULT_OVERLAY_TYPES));
        return sanitizedAnnotationTypes;
    }

    @NonNull
    public static List<Annotation> sanitizeAnnotationsForOverlayMode(@NonNull final List<Annotation> annotations) {
        // Keeps the input order; types failing the license checks are dropped.
        List<Annotation> sanitizedAnnotations = new ArrayList<>(annotations.size());

        for (Annotation annotation : annotations) {
            // Skip all annotations that shouldn't be displayed using overlay mode.
            if (OverlayModeUtils.supportsAnnotationOverlay(annotation)) {
                sanitizedAnnotations.add(annotation);
            }
        }

        return sanitizedAnnotations;
    }

    public static boolean supportsAnnotationOverlay(@NonNull final Annotation annotation) {
        return supportsAnnotationOverlay(annotation.getType());
    }

    public static boolean supportsAnnotationOverlay(@NonNull final AnnotationType annotationType) {
        // The checks run in order: membership, then the license-free defaults, then the forms
        // license for widgets.
        if (!OVERLAY_ANNOTATION_TYPES.contains(annotationType)) {
            return false;
        } else if (DEFAULT_OVERLAY_TYPES.contains(annotationType)) {
            return true;
        } else if (annotationType == AnnotationType.WIDGET) {
            return Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.ACRO_FORMS);
        }

        // Applies to every remaining listed type, such as INK, FREETEXT or REDACT.
        return Modules.getFeatures().canEditAnnotationsOrSignaturesWithLicense();
    }

    @NonNull
    public static EnumSet<AnnotationType> getLowMemoryAnnotationTypesForOverlayMode(@NonNull final EnumSet<AnnotationType> annotationTypes) {
        // Does not check overlay support; it only removes types with a rendered view, so {NOTE,
        // INK, FREETEXT} becomes {NOTE, FREETEXT}.
        EnumSet<AnnotationType> lowMemoryAnnotationTypes = EnumSet.noneOf(AnnotationType.class);

        // Keep only the types that have no rendered annotation view.
        for (AnnotationType type : annotationTypes) {
            if (!hasRenderedAnnotationView(type)) {
                lowMemoryAnnotationTypes.add(type);
            }
        }

        return lowMemoryAnnotationTypes;
    }

    public static boolean supportsLowMemoryAnnotationOverlay(@NonNull final Annotation annotation) {
        // NOTE always passes; FREETEXT passes only if the license allows annotation editing; INK
        // never passes because it has a rendered view.
        return supportsAnnotationOverlay(annotation) && !hasRenderedAnnotationView(annotation.getType());
    }

    public static boolean hasRenderedAnnotationView(@NonNull final AnnotationType annotationType) {
        // Only NOTE, FILE, FREETEXT and SOUND return false; every other type returns true,
        // including types outside OVERLAY_ANNOTATION_TYPES.
        return annotationType != AnnotationType.NOTE && annotationType != AnnotationType.FILE
            && annotationType != AnnotationType.FREETEXT && annotationType != AnnotationType.SOUND;
    }
}
