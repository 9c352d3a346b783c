/*
 * Image stamp mode that takes its picture from the camera. startImagePicker starts image capture
 * only when a picker exists. The fragment tag is made unique per page. After a stamp is built from
 * the image, the temporary image file is deleted.
 */
package com.pspdfkit.internal.views.page.handler;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.image.ImagePicker;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class CameraImageStampAnnotationModeHandler extends BaseImageStampAnnotationModeHandler {

    private static final String FRAGMENT_TAG_PREFIX =
        "com.pspdfkit.ui.CameraImageStampAnnotationModeHandler.FRAGMENT_TAG.";

    /** Creates a new camera stamp annotation handler. */
    public CameraImageStampAnnotationModeHandler(
        @NonNull final AnnotationCreationSpecialModeHandler handler,
        @NonNull final AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.CAMERA;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.CAMERA_ANNOTATIONS;
    }

    @Override
    protected String getFragmentTag() {
        // pageIndex is set in onEnterMode, so page 3 gives the prefix followed by "3" and each
        // page gets its own tag.
        return FRAGMENT_TAG_PREFIX + pageIndex;
    }

    @Override
    protected void startImagePicker() {
        // Does nothing when no picker has been created.
        if (imagePicker != null) {
            imagePicker.startImageCapture();
        }
    }

    @Override
    protected void onStampCreatedFromImage(@Nullable Uri imageUri) {
        // The captured file is temporary, so it is deleted once the stamp holds the image.
        ImagePicker.deleteTemporaryFile(context, imageUri);
    }
}
