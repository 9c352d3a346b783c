package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.flatbuffers.FlatBufferBuilder;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.AnnotationTriggerEvent;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.annotations.AnnotationFlatbufferWriter;
import com.pspdfkit.internal.annotations.AnnotationPropertyInfo;
import com.pspdfkit.internal.annotations.AnnotationPropertyMap;
import com.pspdfkit.internal.annotations.actions.AdditionalActions;
import com.pspdfkit.internal.annotations.actions.flatbuffers.ActionFlatbufferConverters;
import com.pspdfkit.internal.fbs.AnnotationProperties;
import com.pspdfkit.internal.fbs.Color;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.utils.Size;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/** An annotation on a page of a document. */
public class Annotation {

    @NonNull
    private final NativeAnnotation nativeAnnotation;
    @NonNull
    private final String uuid;
    /** Changed properties, written to the engine as a flatbuffer. */
    private final AnnotationPropertyMap properties = new AnnotationPropertyMap();
    private final Internal internal = new Internal();

    public Annotation(@NonNull NativeAnnotation nativeAnnotation) {
        this.nativeAnnotation = nativeAnnotation;
        // The PDF name (/NM) identifies an annotation when it has one; otherwise it gets a new id.
        final String name = nativeAnnotation.getName();
        this.uuid = name != null ? name : Modules.getUuidGenerator().generateUuid();
    }

    /** The engine's annotation this one stands for. */
    @NonNull
    public NativeAnnotation getNativeAnnotation() {
        return nativeAnnotation;
    }

    @NonNull
    public AnnotationType getType() {
        return AnnotationType.fromPdfSubtype(nativeAnnotation.getSubtype());
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    public int getPageIndex() {
        return nativeAnnotation.getPageIndex();
    }

    public int getObjectNumber() {
        return nativeAnnotation.getObjectNumber();
    }

    /** The bounding box in PDF coordinates: top is the upper edge, so top > bottom. */
    @NonNull
    public RectF getBoundingBox() {
        return nativeAnnotation.getBoundingBox();
    }

    public void setBoundingBox(@NonNull RectF boundingBox) {
        setProperty(AnnotationPropertyInfo.FIELD_BOUNDING_BOX, new RectF(boundingBox));
    }

    /** Whether the selection's rotation handle may rotate the annotation: stamps and free text. */
    public boolean isUiRotationSupported() {
        final AnnotationType type = getType();
        return type == AnnotationType.STAMP || type == AnnotationType.FREETEXT;
    }

    /**
     * Sets the size of the unrotated content (origin 0,0); when asked, the bounding box is fitted
     * around it as rotated.
     */
    public void setContentSize(@NonNull RectF contentSize, boolean adjustBoundingBox) {
        setProperty(AnnotationPropertyInfo.FIELD_CONTENT_SIZE, new RectF(contentSize));
        if (adjustBoundingBox) internal.adjustBoundsForRotation(1f);
    }

    @NonNull
    public Internal getInternal() {
        return internal;
    }

    @NonNull
    public EnumSet<AnnotationFlags> getFlags() {
        return AnnotationFlags.fromPdfBits(nativeAnnotation.getFlags());
    }

    /** Replaces all flags of the annotation. */
    public void setFlags(@NonNull EnumSet<AnnotationFlags> flags) {
        setProperty(AnnotationPropertyInfo.FIELD_FLAGS, EnumSet.copyOf(flags));
    }

    /** The colour (ARGB) of the annotation (/C), 0 when it has none. */
    @ColorInt
    public int getColor() {
        final Integer color = properties.getInteger(AnnotationPropertyInfo.FIELD_COLOR);
        if (color != null) return color;
        final Color nativeColor = readProperties().color();
        return nativeColor == null ? 0 : (int) nativeColor.aarrggbb();
    }

    public void setColor(@ColorInt int color) {
        setProperty(AnnotationPropertyInfo.FIELD_COLOR, color);
    }

    /** The text of the annotation (/Contents). */
    @Nullable
    public String getContents() {
        return properties.containsKey(AnnotationPropertyInfo.FIELD_CONTENTS)
                ? properties.getString(AnnotationPropertyInfo.FIELD_CONTENTS)
                : readProperties().contents();
    }

    public void setContents(@Nullable String contents) {
        setProperty(AnnotationPropertyInfo.FIELD_CONTENTS, contents);
    }

    /** The additional actions of the annotation (and of a widget's form field). */
    @NonNull
    public Map<AnnotationTriggerEvent, Action> getAdditionalActions() {
        final AdditionalActions actions = ActionFlatbufferConverters.readAdditionalActions(readProperties());
        return actions != null ? actions : new EnumMap<>(AnnotationTriggerEvent.class);
    }

    /** The action of a link or widget (/A), or null. */
    @Nullable
    Action readAction() {
        return ActionFlatbufferConverters.toAction(readProperties().action());
    }

    void writeAction(@Nullable Action action) {
        setProperty(AnnotationPropertyInfo.FIELD_ACTION, action);
    }

    /** The engine's properties of the annotation. */
    @NonNull
    private AnnotationProperties readProperties() {
        return AnnotationProperties.getRootAsAnnotationProperties(ByteBuffer.wrap(nativeAnnotation.getProperties()));
    }

    /** Sets a property and writes the change through to the engine as a flatbuffer. */
    private void setProperty(int field, @Nullable Object value) {
        properties.put(field, value);
        if (!properties.isDirty()) return;
        final AnnotationFlatbufferWriter writer = AnnotationFlatbufferWriter.readFrom(properties);
        final FlatBufferBuilder updated = new FlatBufferBuilder();
        updated.finish(writer.writeUpdatedPropertiesTo(updated));
        nativeAnnotation.updateProperties(updated.sizedByteArray());
        final FlatBufferBuilder deleted = new FlatBufferBuilder();
        deleted.finish(writer.writeDeletedPropertiesTo(deleted));
        nativeAnnotation.removeProperties(deleted.sizedByteArray());
        properties.clearDirtyFields();
    }

    /** Whether the annotation measures distance or area (it has a PDF measure dictionary). */
    public boolean isMeasurement() {
        return nativeAnnotation.hasMeasure();
    }

    /** Whether the annotation is an ink signature made with the SDK's signing feature. */
    public boolean isSignature() {
        return nativeAnnotation.isSignature();
    }

    /** The SDK's own view of the annotation: rotation and content size for the selection. */
    public final class Internal {

        /** Rotation in degrees, 0 to 359, clockwise as the selection turns it on screen (/Rotate). */
        public int getRotation() {
            final Integer rotation = properties.getInteger(AnnotationPropertyInfo.FIELD_ROTATION);
            return rotation != null ? rotation : readProperties().rotation();
        }

        public void setRotation(int rotation) {
            setProperty(AnnotationPropertyInfo.FIELD_ROTATION, ((rotation % 360) + 360) % 360);
        }

        public int getPageRotation() {
            return nativeAnnotation.getPageRotation();
        }

        /** Whether the page is turned sideways, so the content's width runs along the screen's height. */
        public boolean needsFlippedContentSize() {
            final int pageRotation = getPageRotation();
            return pageRotation == 90 || pageRotation == 270;
        }

        /** The content size set by {@link #setContentSize}, into {@code out}; null when none was set. */
        @Nullable
        public RectF getContentSize(@NonNull RectF out) {
            final RectF contentSize = properties.get(AnnotationPropertyInfo.FIELD_CONTENT_SIZE, RectF.class);
            if (contentSize == null) return null;
            out.set(contentSize);
            return out;
        }

        /**
         * Fits the bounding box, around its centre, to the content scaled by {@code scale} and
         * turned by the rotation.
         */
        public void adjustBoundsForRotation(float scale) {
            final RectF contentSize = getContentSize(new RectF());
            if (contentSize == null) return;
            final Size rotated = MathUtils.getRotatedSize(
                    new Size(Math.abs(contentSize.width()) * scale, Math.abs(contentSize.height()) * scale),
                    getRotation() + getPageRotation());
            final RectF box = getBoundingBox();
            final float centerX = box.centerX();
            final float centerY = box.centerY();
            setBoundingBox(new RectF(centerX - rotated.width / 2, centerY + rotated.height / 2,
                    centerX + rotated.width / 2, centerY - rotated.height / 2));
        }
    }
}
