package com.pspdfkit.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.annotations.AnnotationReplyFeatures;
import com.pspdfkit.configuration.forms.SignaturePickerOrientation;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.sharing.ShareFeatures;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.Arrays;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * How a document is shown and what may be edited in it. Editing may still need a licence
 * feature on top (Features).
 */
public class PdfConfiguration implements Serializable {

    /** The loading progress drawable that stands for the progress bar's own one. */
    public static final Integer DEFAULT_LOADING_PROGRESS_DRAWABLE = 0;

    /**
     * Every field is an enum or a primitive, so the whole configuration can be serialized.
     */
    @NonNull
    private final PageScrollMode scrollMode;
    @NonNull
    private final PageScrollDirection scrollDirection;
    @NonNull
    private final PageFitMode fitMode;
    private final int pagePadding;
    private final boolean autosaveEnabled;
    private final boolean copyPasteEnabled;
    @NonNull
    private final SignaturePickerOrientation signaturePickerOrientation;
    @NonNull
    private final PageLayoutMode layoutMode;

    /** The default configuration: pages one by one, horizontally, fitted to the screen. */
    public PdfConfiguration() {
        // The defaults are 16 pixels of padding, autosave and copy-paste on, and the automatic
        // signature picker orientation. The layout mode becomes AUTO in the next constructor.
        this(PageScrollMode.PER_PAGE, PageScrollDirection.HORIZONTAL, PageFitMode.FIT_TO_SCREEN, 16, true, true,
                SignaturePickerOrientation.AUTOMATIC);
    }

    public PdfConfiguration(@NonNull PageScrollMode scrollMode, @NonNull PageScrollDirection scrollDirection,
                            @NonNull PageFitMode fitMode, int pagePadding, boolean autosaveEnabled,
                            boolean copyPasteEnabled, @NonNull SignaturePickerOrientation signaturePickerOrientation) {
        // Callers that give no layout mode get AUTO.
        this(scrollMode, scrollDirection, fitMode, pagePadding, autosaveEnabled, copyPasteEnabled, signaturePickerOrientation,
                PageLayoutMode.AUTO);
    }

    public PdfConfiguration(@NonNull PageScrollMode scrollMode, @NonNull PageScrollDirection scrollDirection,
                            @NonNull PageFitMode fitMode, int pagePadding, boolean autosaveEnabled,
                            boolean copyPasteEnabled, @NonNull SignaturePickerOrientation signaturePickerOrientation,
                            @NonNull PageLayoutMode layoutMode) {
        this.layoutMode = layoutMode;
        this.scrollMode = scrollMode;
        this.scrollDirection = scrollDirection;
        this.fitMode = fitMode;
        this.pagePadding = pagePadding;
        this.autosaveEnabled = autosaveEnabled;
        this.copyPasteEnabled = copyPasteEnabled;
        this.signaturePickerOrientation = signaturePickerOrientation;
    }

    @NonNull
    public PageScrollMode getScrollMode() {
        return scrollMode;
    }

    @NonNull
    public PageScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    @NonNull
    public PageLayoutMode getLayoutMode() {
        return layoutMode;
    }

    @NonNull
    public PageFitMode getFitMode() {
        return fitMode;
    }

    /** The space between pages and around them, in pixels. */
    public int getPagePadding() {
        return pagePadding;
    }

    /** Whether the document is saved when the fragment stops. */
    public boolean isAutosaveEnabled() {
        return autosaveEnabled;
    }

    public boolean isCopyPasteEnabled() {
        return copyPasteEnabled;
    }

    @NonNull
    public SignaturePickerOrientation getSignaturePickerOrientation() {
        return signaturePickerOrientation;
    }

    /** The loading view's progress drawable, or null for no loading view. */
    @Nullable
    public Integer getLoadingProgressDrawable() {
        // Always the constant 0 and never null, whatever the configuration was built with.
        return DEFAULT_LOADING_PROGRESS_DRAWABLE;
    }

    /**
     * This and the following flags are fixed values that no constructor argument sets: colours are
     * left as they are, annotation and form editing are on, and content editing is off.
     */
    public boolean isInvertColors() {
        return false;
    }

    public boolean isToGrayscale() {
        return false;
    }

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

    public boolean isVideoPlaybackEnabled() {
        return true;
    }

    @NonNull
    public AnnotationReplyFeatures getAnnotationReplyFeatures() {
        return AnnotationReplyFeatures.ENABLED;
    }

    /** What the user may share out of the document: everything. */
    @NonNull
    public EnumSet<ShareFeatures> getEnabledShareFeatures() {
        // A new EnumSet on every call, so callers may change it freely.
        return EnumSet.allOf(ShareFeatures.class);
    }

    /** The annotation types that may be edited; empty means all. */
    @NonNull
    public List<AnnotationType> getEditableAnnotationTypes() {
        // Collections.emptyList() is immutable: adding to the returned list throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    /** The annotation tools that may be used; empty means all. */
    @NonNull
    public List<AnnotationTool> getEnabledAnnotationTools() {
        // Empty here means every tool may be used, not none.
        return Collections.emptyList();
    }

    /** The annotation types that are not rendered on pages; none. */
    @NonNull
    public List<AnnotationType> getExcludedAnnotationTypes() {
        return Collections.emptyList();
    }

    /** Whether a selected stamp or free text annotation shows the handle that rotates it. */
    public boolean isAnnotationRotationEnabled() {
        return true;
    }

    /** Whether a selected annotation can be resized from its handles. */
    public boolean getSelectedAnnotationResizeEnabled() {
        return true;
    }

    /** Whether resizing a selected annotation snaps to its resize guides. */
    public boolean getSelectedAnnotationResizeGuidesEnabled() {
        return true;
    }

    /** Whether moving or resizing an annotation keeps it on its page. */
    public boolean isAnnotationLimitedToPageBounds() {
        return true;
    }

    /** How close, in pixels, a resized shape's sides must come to equal before they snap to a square. */
    public float getResizeGuideSnapAllowance() {
        // With 10 pixels, sides of 100 and 108 pixels snap to a square, and sides of 100 and 115
        // don't.
        return 10f;
    }

    /** The dash and gap lengths, in pixels, of the resize guide line. */
    @NonNull
    public List<Integer> getGuideLineIntervals() {
        // 12 pixels of line, then 6 of gap, repeating every 18 pixels. Arrays.asList is
        // fixed-size, so adding to it throws.
        return Arrays.asList(12, 6);
    }
}
