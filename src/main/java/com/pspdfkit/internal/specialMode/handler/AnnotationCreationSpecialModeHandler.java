package com.pspdfkit.internal.specialMode.handler;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.configuration.AnnotationAlphaConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationFillColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationFontConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationTextSizeConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationThicknessConfiguration;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.annotations.preferences.AnnotationPreferencesManagerImpl;
import com.pspdfkit.internal.specialMode.AnnotationEventDispatcher;
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.views.page.handler.AnnotationPageModeHandler;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation creation mode of the fragment, for one tool and variant: the settings new
 * annotations take, read from the tool's configuration in the fragment's registry (built-in
 * defaults where it has none), and the page modes that create them.
 */
public class AnnotationCreationSpecialModeHandler extends SpecialModeHandler implements AnnotationCreationController {

    /** The font new free text falls back on when neither the configuration nor the system names one. */
    private static final String DEFAULT_FONT_NAME = "Helvetica";

    @NonNull private final AnnotationEventDispatcher annotationEventDispatcher;
    @NonNull private final AnnotationTool annotationTool;
    @NonNull private final AnnotationToolVariant annotationToolVariant;
    @NonNull private final AnnotationPreferencesManager annotationPreferences;
    private final List<AnnotationPageModeHandler> activePageModeHandlers = new ArrayList<>();

    public AnnotationCreationSpecialModeHandler(@NonNull Context context, @NonNull PdfFragment fragment,
                                                @NonNull OnEditRecordedListener onEditRecordedListener,
                                                @NonNull AnnotationEventDispatcher annotationEventDispatcher,
                                                @NonNull AnnotationTool annotationTool, @NonNull AnnotationToolVariant annotationToolVariant) {
        super(context, fragment, onEditRecordedListener);
        this.annotationEventDispatcher = annotationEventDispatcher;
        this.annotationTool = annotationTool;
        this.annotationToolVariant = annotationToolVariant;
        // Each handler has its own preferences manager, which supplies the creator that
        // applyAnnotationDefaults sets.
        this.annotationPreferences = new AnnotationPreferencesManagerImpl(context);
    }

    @NonNull
    public AnnotationEventDispatcher getAnnotationEventDispatcher() {
        return annotationEventDispatcher;
    }

    @NonNull
    public AnnotationTool getActiveAnnotationTool() {
        return annotationTool;
    }

    @NonNull
    public AnnotationToolVariant getActiveAnnotationToolVariant() {
        return annotationToolVariant;
    }

    /** The page modes of this creation mode, one for each page that is in it. */
    @NonNull
    public List<AnnotationPageModeHandler> getActivePageModeHandlers() {
        // Returns a copy, so callers may loop over it while page modes enter or exit.
        return new ArrayList<>(activePageModeHandlers);
    }

    public void onEnterAnnotationCreationMode(@NonNull AnnotationPageModeHandler pageModeHandler) {
        // A page mode that enters twice is listed once.
        if (!activePageModeHandlers.contains(pageModeHandler)) {
            activePageModeHandlers.add(pageModeHandler);
        }
    }

    public void onExitAnnotationCreationMode(@NonNull AnnotationPageModeHandler pageModeHandler) {
        // Removing a page mode that isn't listed does nothing.
        activePageModeHandlers.remove(pageModeHandler);
    }

    public void onRecycleAnnotationCreationMode(@NonNull AnnotationPageModeHandler pageModeHandler) {
        // Recycling drops the page mode just as exiting does.
        activePageModeHandlers.remove(pageModeHandler);
    }

    /** What every new annotation takes: its author, from the preferences, and the tool variant it was made with. */
    public void applyAnnotationDefaults(@NonNull Annotation annotation) {
        // Both calls change the annotation in place: the creator first, then the variant.
        PresentationUtils.applyAnnotationCreator(annotationPreferences, annotation);
        annotation.getInternal().setVariant(annotationToolVariant);
    }

    @Nullable
    private <T> T getConfiguration(@NonNull Class<T> configurationClass) {
        // Looks the configuration up by both tool and variant. Null means the registry has none
        // for them, and each getter then uses its built-in default.
        return getFragment().getAnnotationConfiguration().get(annotationTool, annotationToolVariant, configurationClass);
    }

    @Override
    public int getColor() {
        final AnnotationColorConfiguration configuration = getConfiguration(AnnotationColorConfiguration.class);
        // This fallback depends on context, tool and variant, whereas the fill color's depends on
        // the tool alone.
        return configuration != null
                ? configuration.getDefaultColor()
                : PresentationUtils.getDefaultAnnotationColorSetting(getContext(), annotationTool, annotationToolVariant);
    }

    @Override
    public int getFillColor() {
        final AnnotationFillColorConfiguration configuration = getConfiguration(AnnotationFillColorConfiguration.class);
        return configuration != null
                ? configuration.getDefaultFillColor()
                : PresentationUtils.getDefaultAnnotationFillColorSetting(annotationTool);
    }

    public float getThickness() {
        final AnnotationThicknessConfiguration configuration = getConfiguration(AnnotationThicknessConfiguration.class);
        if (configuration != null) {
            return configuration.getDefaultThickness();
        }
        // The eraser has its own default width, and every other tool shares DEFAULT_THICKNESS_PT.
        return annotationTool == AnnotationTool.ERASER ? PresentationUtils.DEFAULT_THICKNESS_ERASER_PT : PresentationUtils.DEFAULT_THICKNESS_PT;
    }

    @Override
    public float getTextSize() {
        final AnnotationTextSizeConfiguration configuration = getConfiguration(AnnotationTextSizeConfiguration.class);
        return configuration != null ? configuration.getDefaultTextSize() : PresentationUtils.DEFAULT_TEXT_SIZE_PT;
    }

    @Override
    public float getAlpha() {
        final AnnotationAlphaConfiguration configuration = getConfiguration(AnnotationAlphaConfiguration.class);
        return configuration != null ? configuration.getDefaultAlpha() : PresentationUtils.DEFAULT_ANNOTATION_ALPHA;
    }

    @NonNull
    public Font getFont() {
        final AnnotationFontConfiguration configuration = getConfiguration(AnnotationFontConfiguration.class);
        if (configuration != null) {
            return configuration.getDefaultFont();
        }
        // blockingGet waits on the calling thread until the system font manager delivers the font.
        final Font systemFont = Modules.getSystemFontManager().getDefaultAnnotationFont().blockingGet();
        return systemFont != null ? systemFont : new Font(DEFAULT_FONT_NAME);
    }

    /** The line ends of new lines, polylines and callouts: none. */
    @NonNull
    public Pair<LineEndType, LineEndType> getLineEnds() {
        // Fixed for every tool. The tool's configuration isn't consulted, and each call gives a
        // new pair.
        return new Pair<>(LineEndType.NONE, LineEndType.NONE);
    }

    /** The border of new shapes and free text: solid. */
    @NonNull
    public BorderStylePreset getBorderStylePreset() {
        // Fixed, whatever the tool's configuration holds.
        return BorderStylePreset.SOLID;
    }
}
