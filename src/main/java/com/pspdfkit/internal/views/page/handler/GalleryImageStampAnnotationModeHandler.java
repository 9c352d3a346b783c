/*
 * Image stamp mode that takes its picture from the gallery. startImagePicker opens the gallery
 * only when a picker exists. The fragment tag is unique per page. Nothing is cleaned up after a
 * stamp is created from the chosen image.
 */
package com.pspdfkit.internal.views.page.handler;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class GalleryImageStampAnnotationModeHandler extends BaseImageStampAnnotationModeHandler {

    private static final String FRAGMENT_TAG_PREFIX =
        "com.pspdfkit.ui.GalleryImageStampAnnotationModeHandler.FRAGMENT_TAG.";

    /** Creates a new gallery image stamp annotation handler. */
    public GalleryImageStampAnnotationModeHandler(
        @NonNull final AnnotationCreationSpecialModeHandler handler,
        @NonNull final AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.IMAGE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.IMAGE_ANNOTATIONS;
    }

    @Override
    protected void startImagePicker() {
        if (imagePicker != null) {
            // Does nothing when no picker has been created.
            imagePicker.startImageGallery();
        }
    }

    @Override
    protected String getFragmentTag() {
        // Appending pageIndex, which is set in onEnterMode, gives each page a distinct tag.
        return FRAGMENT_TAG_PREFIX + pageIndex;
    }

    @Override
    protected void onStampCreatedFromImage(@Nullable Uri imageUri) {
        // Empty operation.
    }
}
