package com.pspdfkit.annotations;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.stamps.StampType;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.utils.Size;

/** A rubber stamp on the page (/Stamp): a named stamp, a stamp with its own title, or an image. */
public class StampAnnotation extends Annotation {

    public StampAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** A new stamp of that kind for the page, in the box (top > bottom); on no page until it is added to one. */
    public StampAnnotation(int pageIndex, @NonNull RectF boundingBox, @Nullable StampType stampType) {
        // A null kind passes a null name, which makes a stamp with no named kind.
        super(NativeAnnotation.createStamp(pageIndex, boundingBox, stampType == null ? null : stampType.getName()));
    }

    /** A new image stamp for the page showing the bitmap, fitted into the box (top > bottom); on no page until it is added to one. */
    public StampAnnotation(int pageIndex, @NonNull RectF boundingBox, @NonNull Bitmap bitmap) {
        super(NativeAnnotation.createImageStamp(pageIndex, boundingBox, bitmap.getWidth(), bitmap.getHeight(), pixelsOf(bitmap)));
    }

    @NonNull
    private static int[] pixelsOf(@NonNull Bitmap bitmap) {
        // There is one non-premultiplied ARGB int per pixel, with rows packed at a stride equal to
        // the width. A 100x50 bitmap gives 5000 ints, with pixel (x, y) at y*100 + x.
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** Turns the stamp, whose content keeps the unrotated size given; the bounding box is fitted around it turned. */
    public void setRotation(int rotation, @NonNull Size unrotatedSize) {
        // The rotation is set first so that the content size below is fitted at the new angle.
        getInternal().setRotation(rotation);
        // The rect is in PDF order, with top above bottom: a 200x100 size gives (0, 100, 200, 0).
        setContentSize(new RectF(0, unrotatedSize.height, unrotatedSize.width, 0), true);
    }

    /** The stamp's kind by its name, or null for a stamp without one (an image stamp). */
    @Nullable
    public StampType getStampType() {
        final String name = getNativeAnnotation().getStampName();
        // Only a non-null name is looked up; an image stamp's null name stays null.
        return name == null ? null : StampType.fromName(name);
    }

    /** The title that a custom stamp shows instead of its kind's name, or null. */
    @Nullable
    public String getTitle() {
        return getNativeAnnotation().getStampTitle();
    }

    public void setTitle(@Nullable String title) {
        getNativeAnnotation().setStampTitle(title);
    }

    /** The line shown under the title (a date, for example), or null. */
    @Nullable
    public String getSubtitle() {
        return getNativeAnnotation().getStampSubtitle();
    }

    public void setSubtitle(@Nullable String subtitle) {
        getNativeAnnotation().setStampSubtitle(subtitle);
    }
}
