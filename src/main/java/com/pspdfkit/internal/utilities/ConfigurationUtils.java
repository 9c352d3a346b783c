package com.pspdfkit.internal.utilities;

import com.pspdfkit.annotations.AnnotationType;
import java.util.EnumSet;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration;
import com.pspdfkit.internal.model.InternalPdfDocument;

public final class ConfigurationUtils {

    private ConfigurationUtils() {
    }

    /** How the document's pages are rendered with the configuration: on white paper. */
    @NonNull
    public static PageRenderConfiguration getPageRenderConfiguration(@NonNull PdfConfiguration configuration,
                                                                     @Nullable InternalPdfDocument document) {
        // The paper colour is always white; the document does not change the result.
        return new PageRenderConfiguration(Color.WHITE, configuration.isInvertColors());
    }

    /** The annotation types the configuration leaves out of the rendered pages. */
    @NonNull
    public static EnumSet<AnnotationType> getExcludedAnnotationTypes(@NonNull PdfConfiguration configuration) {
        // A new set on each call, so callers can change it without touching the configuration.
        // Starting from noneOf avoids EnumSet.copyOf, which fails on an empty non-EnumSet
        // collection.
        final EnumSet<AnnotationType> types = EnumSet.noneOf(AnnotationType.class);
        types.addAll(configuration.getExcludedAnnotationTypes());
        return types;
    }

    /** The colours of annotations drawn over the pages, from the application's resources. */
    @NonNull
    public static AnnotationThemeConfiguration getAnnotationThemeConfiguration() {
        // Needs the application context set in ApplicationContextProvider first, or this throws.
        return new AnnotationThemeConfiguration(ApplicationContextProvider.INSTANCE.getApplicationContext());
    }
}
