package com.pspdfkit.internal.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.flatbuffers.FlatBufferBuilder;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.internal.fbs.AnnotationProperties;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.Size;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's own side of an annotation: its changed properties on their way to the engine, the
 * tool variant it was made with and who listens to its changes.
 */
public class InternalAnnotation {

    @NonNull
    private final Annotation annotation;
    @NonNull
    private final AnnotationPropertyMap properties;
    /**
     * Copy-on-write lets a listener remove itself while notifyAnnotationUpdated iterates.
     */
    private final List<AnnotationProvider.OnAnnotationUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    @Nullable
    private AnnotationToolVariant variant;
    /** Whether the comments service holds comments on the annotation. */
    private boolean hasInstantComments;

    public InternalAnnotation(@NonNull Annotation annotation, @NonNull AnnotationPropertyMap properties) {
        this.annotation = annotation;
        this.properties = properties;
    }

    /**
     * Writes the changed properties to the engine as flatbuffers (set ones, then removed ones),
     * when the annotation is on a page; else they wait until it is added to one.
     */
    public void synchronizeToNativeObjectIfAttached() {
        // While nothing changed or the annotation is not attached, the dirty fields stay for a
        // later call.
        if (!properties.isDirty() || !annotation.getNativeAnnotation().isAttached()) {
            return;
        }
        // Both buffers come from one reading of the properties, so the set fields and the removed
        // fields agree.
        final AnnotationFlatbufferWriter writer = AnnotationFlatbufferWriter.readFrom(properties);
        final FlatBufferBuilder updated = new FlatBufferBuilder();
        updated.finish(writer.writeUpdatedPropertiesTo(updated));
        annotation.getNativeAnnotation().updateProperties(updated.sizedByteArray());
        final FlatBufferBuilder deleted = new FlatBufferBuilder();
        deleted.finish(writer.writeDeletedPropertiesTo(deleted));
        annotation.getNativeAnnotation().removeProperties(deleted.sizedByteArray());
        // Cleared only after both writes. If either write throws, the fields stay dirty for the
        // next attempt.
        properties.clearDirtyFields();
    }

    public void addOnAnnotationUpdatedListener(@NonNull AnnotationProvider.OnAnnotationUpdatedListener listener) {
        // Adding the same listener twice keeps one entry, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnAnnotationUpdatedListener(@NonNull AnnotationProvider.OnAnnotationUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that a property of the annotation changed. */
    public void notifyAnnotationUpdated() {
        for (AnnotationProvider.OnAnnotationUpdatedListener listener : listeners) {
            listener.onAnnotationUpdated(annotation);
        }
    }

    @NonNull
    public NativeAnnotation getNativeAnnotation() {
        return annotation.getNativeAnnotation();
    }

    @NonNull
    public AnnotationPropertyMap getProperties() {
        return properties;
    }

    public boolean hasInstantComments() {
        return hasInstantComments;
    }

    public void setHasInstantComments(boolean hasInstantComments) {
        this.hasInstantComments = hasInstantComments;
    }

    /** Marks a new annotation as the root of a comment thread: its comments show in the note editor. */
    public void markAsInstantCommentRoot() {
        setHasInstantComments(true);
    }

    /** Sets the points of a line, polyline or polygon; they reach the engine with the next change that is synchronised. */
    public void setPointsWithoutCoreSync(@NonNull List<PointF> points) {
        // Copies the list, so later changes to the caller's list don't reach the property. An
        // equal list leaves the field clean.
        properties.put(AnnotationPropertyInfo.FIELD_POINTS, new ArrayList<>(points));
    }

    @Nullable
    public AnnotationToolVariant getVariant() {
        return variant;
    }

    public void setVariant(@Nullable AnnotationToolVariant variant) {
        this.variant = variant;
    }

    /** Rotation in degrees, 0 to 359, clockwise as the selection turns it on screen (/Rotate). */
    public int getRotation() {
        final Integer rotation = properties.getInteger(AnnotationPropertyInfo.FIELD_ROTATION);
        // When no rotation was set, this falls back to the rotation in the engine's properties.
        return rotation != null ? rotation
                : AnnotationProperties.getRootAsAnnotationProperties(ByteBuffer.wrap(annotation.getNativeAnnotation().getProperties())).rotation();
    }

    public void setRotation(int rotation) {
        // Normalised to 0..359. For example, -90 gives ((-90 % 360) + 360) % 360 = 270, and 450
        // gives 90.
        properties.put(AnnotationPropertyInfo.FIELD_ROTATION, ((rotation % 360) + 360) % 360);
        // The write happens before the listeners run, so an attached annotation is already updated
        // in the engine when they are told.
        synchronizeToNativeObjectIfAttached();
        notifyAnnotationUpdated();
    }

    public int getPageRotation() {
        return annotation.getNativeAnnotation().getPageRotation();
    }

    /** Whether the page is turned sideways, so the content's width runs along the screen's height. */
    public boolean needsFlippedContentSize() {
        final int pageRotation = getPageRotation();
        // Only quarter turns to the side count; at 0 and 180 width and height keep their places.
        return pageRotation == 90 || pageRotation == 270;
    }

    /** The content size set by {@link Annotation#setContentSize}, into {@code out}; null when none was set. */
    @Nullable
    public RectF getContentSize(@NonNull RectF out) {
        // Also null when the stored value is not a RectF.
        final RectF contentSize = properties.get(AnnotationPropertyInfo.FIELD_CONTENT_SIZE, RectF.class);
        if (contentSize == null) {
            return null;
        }
        out.set(contentSize);
        return out;
    }

    /**
     * Fits the bounding box, around its centre, to the content scaled by {@code scale} and
     * turned by the rotation.
     */
    public void adjustBoundsForRotation(float scale) {
        final RectF contentSize = getContentSize(new RectF());
        if (contentSize == null) {
            return;
        }
        // Absolute values let a content rect with swapped edges still give a positive size. For
        // example, content 100 by 50 at scale 2 is 200 by 100 before it is turned.
        final Size rotated = MathUtils.getRotatedSize(
                new Size(Math.abs(contentSize.width()) * scale, Math.abs(contentSize.height()) * scale),
                getRotation() + getPageRotation());
        final RectF box = annotation.getBoundingBox();
        final float centerX = box.centerX();
        final float centerY = box.centerY();
        // The top is the centre plus half the height because the box's y axis points up, as in PDF
        // space. The centre stays where it was.
        annotation.setBoundingBox(new RectF(centerX - rotated.width / 2, centerY + rotated.height / 2,
                centerX + rotated.width / 2, centerY - rotated.height / 2));
    }
}
