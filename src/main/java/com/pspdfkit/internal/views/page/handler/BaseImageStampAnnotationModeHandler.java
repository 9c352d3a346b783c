package com.pspdfkit.internal.views.page.handler;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.image.ImagePicker;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.bitmap.BitmapUtils;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.PdfLog;
import com.pspdfkit.utils.Size;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Base of the image stamp tools: a tap on the page opens the image picker, and the picked image
 * becomes a stamp centred where the page was tapped, one PDF point a pixel, fitted into the page.
 */
public abstract class BaseImageStampAnnotationModeHandler extends BaseStampAnnotationModeHandler implements ImagePicker.OnImagePickedListener {

    @Nullable protected ImagePicker imagePicker;
    /** The tapped PDF point; null when the picker outlived the handler, and the stamp goes to the page's centre. */
    @Nullable private PointF touchPoint;
    @Nullable private Disposable stampCreation;

    protected BaseImageStampAnnotationModeHandler(
        @NonNull AnnotationCreationSpecialModeHandler handler,
        @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @Override
    public void onEnterMode(@NonNull SpecialModeView specialModeView) {
        super.onEnterMode(specialModeView);
        // A new picker on every enter, tied to the fragment's parent fragment manager under the
        // subclass's tag.
        imagePicker = new ImagePicker(handler.getFragment().getParentFragmentManager(), getFragmentTag());
        imagePicker.setOnImagePickedListener(this);
    }

    @Override
    protected void onRemoveListeners() {
        if (imagePicker != null) {
            imagePicker.setOnImagePickedListener(null);
        }
        // Disposing stops a running decode from adding a stamp or calling back after the listeners
        // are gone.
        stampCreation = RxJavaUtils.safelyDispose(stampCreation);
        hideProgressDialog();
    }

    @Override
    protected void startStampEditor(float pageX, float pageY) {
        touchPoint = new PointF(pageX, pageY);
        // The tap arrives in view coordinates and is kept in PDF ones, so the stamp lands on the
        // tapped page spot even if the page moved during picking.
        TransformationUtils.convertViewPointToPdfPoint(touchPoint, pageLayout.getPdfToViewTransformation(null));
        startImagePicker();
    }

    /** The tag of this handler's image picker fragment. */
    protected abstract String getFragmentTag();

    /** Starts picking an image with the handler's image picker. */
    protected abstract void startImagePicker();

    /** Called once a stamp was made (or failed to be made) from the picked image. */
    protected abstract void onStampCreatedFromImage(@Nullable Uri imageUri);

    @Override
    public void onImagePicked(@NonNull Uri imageUri) {
        showProgressDialog();
        // Decoding runs on the io scheduler and the result comes back on the main thread; the
        // progress dialog covers the wait.
        stampCreation = Single.fromCallable(() -> BitmapUtils.decodeBitmap(context, imageUri))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(bitmap -> {
                hideProgressDialog();
                addStampAnnotationToDocument(createImageStamp(bitmap));
                onStampCreatedFromImage(imageUri);
            }, throwable -> {
                hideProgressDialog();
                PdfLog.e("PSPDFKit.Annotations", throwable, "Can't read the picked image %s.", imageUri);
                // The subclass is called back with the uri on failure too, just as on success.
                onStampCreatedFromImage(imageUri);
            });
    }

    @Override
    public void onImagePickerCancelled() {
        // A cancelled pick forgets the tap, so a later pick can't place its stamp there.
        touchPoint = null;
    }

    @NonNull
    private StampAnnotation createImageStamp(@NonNull Bitmap bitmap) {
        final Size pageSize = document.getPageSize(pageIndex);
        final PointF center = touchPoint != null ? touchPoint : new PointF(pageSize.width / 2, pageSize.height / 2);
        // Cleared once used, so the next stamp doesn't reuse an old tap.
        touchPoint = null;
        // Capped at 1, so images only shrink to fit the page. Example: page 612×792, bitmap
        // 1224×800 gives min(1, 0.5, 0.99) = 0.5, a 612×400 stamp.
        final float scale = Math.min(1, Math.min(pageSize.width / bitmap.getWidth(), pageSize.height / bitmap.getHeight()));
        // Each side is at least MIN_STAMP_ANNOTATION_PDF_SIZE, so a tiny image still gives a stamp
        // that can be handled.
        final RectF boundingBox = DrawingUtils.createPdfRectAroundPoint(center.x, center.y,
            Math.max(MIN_STAMP_ANNOTATION_PDF_SIZE, bitmap.getWidth() * scale),
            Math.max(MIN_STAMP_ANNOTATION_PDF_SIZE, bitmap.getHeight() * scale));
        // The page rectangle in PDF orientation (top = page height, bottom = 0); the stamp box is
        // kept within it.
        DrawingUtils.clampPdfRectToRect(boundingBox, new RectF(0, pageSize.height, pageSize.width, 0));
        final StampAnnotation stampAnnotation = new StampAnnotation(pageIndex, boundingBox, bitmap);
        handler.applyAnnotationDefaults(stampAnnotation);
        return stampAnnotation;
    }
}
