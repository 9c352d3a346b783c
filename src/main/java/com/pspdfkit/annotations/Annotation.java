package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.AnnotationTriggerEvent;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.annotations.AnnotationPropertyInfo;
import com.pspdfkit.internal.annotations.AnnotationPropertyMap;
import com.pspdfkit.internal.annotations.InternalAnnotation;
import com.pspdfkit.internal.annotations.actions.AdditionalActions;
import com.pspdfkit.internal.annotations.actions.flatbuffers.ActionFlatbufferConverters;
import com.pspdfkit.internal.fbs.AnnotationProperties;
import com.pspdfkit.internal.fbs.Color;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.utils.Size;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/** An annotation on a page of a document. */
public class Annotation {

    @NonNull
    private final NativeAnnotation nativeAnnotation;
    @NonNull
    private final String uuid;
    /** Changed properties, written to the engine as a flatbuffer. */
    private final AnnotationPropertyMap properties = new AnnotationPropertyMap();
    private final InternalAnnotation internal = new InternalAnnotation(this, properties);

    public Annotation(@NonNull NativeAnnotation nativeAnnotation) {
        this.nativeAnnotation = nativeAnnotation;
        // The PDF name (/NM) identifies an annotation when it has one; otherwise it gets a new id.
        final String name = nativeAnnotation.getName();
        // The uuid is fixed here; a later setName changes the PDF name but never this id.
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

    /** Whether the annotation is on a page of the document. */
    public boolean isAttached() {
        return nativeAnnotation.isAttached();
    }

    public int getPageIndex() {
        return nativeAnnotation.getPageIndex();
    }

    public int getObjectNumber() {
        return nativeAnnotation.getObjectNumber();
    }

    /** The group the annotation is moved and selected with, or null. */
    @Nullable
    public String getGroup() {
        return getStringProperty(AnnotationPropertyInfo.FIELD_GROUP, readProperties().group());
    }

    /** The bounding box in PDF coordinates: top is the upper edge, so top > bottom. */
    @NonNull
    public RectF getBoundingBox() {
        // A new RectF is returned each time, so a caller may change it without touching the
        // annotation.
        return new RectF(getProperty(AnnotationPropertyInfo.FIELD_BOUNDING_BOX, RectF.class, nativeAnnotation.getBoundingBox()));
    }

    /** The bounding box, into {@code out}. */
    @NonNull
    public RectF getBoundingBox(@NonNull RectF out) {
        out.set(getBoundingBox());
        return out;
    }

    public void setBoundingBox(@NonNull RectF boundingBox) {
        // The copy keeps later changes to the caller's rectangle from reaching the annotation
        // unseen.
        setProperty(AnnotationPropertyInfo.FIELD_BOUNDING_BOX, new RectF(boundingBox));
    }

    /** Whether the selection's rotation handle may rotate the annotation: stamps and free text. */
    public boolean isUiRotationSupported() {
        final AnnotationType type = getType();
        return type == AnnotationType.STAMP || type == AnnotationType.FREETEXT;
    }

    /** Rotation in degrees, 0 to 359, clockwise (/Rotate). */
    public int getRotation() {
        return internal.getRotation();
    }

    /** Fits the bounding box, around its centre, to the content size turned by the rotation. */
    public void adjustBoundsForRotation() {
        internal.adjustBoundsForRotation(1f);
    }

    /**
     * Sets the size of the unrotated content (origin 0,0); when asked, the bounding box is fitted
     * around it as rotated.
     */
    public void setContentSize(@NonNull RectF contentSize, boolean adjustBoundingBox) {
        setProperty(AnnotationPropertyInfo.FIELD_CONTENT_SIZE, new RectF(contentSize));
        if (adjustBoundingBox) {
            internal.adjustBoundsForRotation(1f);
        }
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public EnumSet<AnnotationFlags> getFlags() {
        // Flags set through setFlags win over the engine's bits. Either way the caller gets its
        // own set.
        return properties.containsKey(AnnotationPropertyInfo.FIELD_FLAGS)
                ? EnumSet.copyOf(properties.get(AnnotationPropertyInfo.FIELD_FLAGS, EnumSet.class))
                : AnnotationFlags.fromPdfBits(nativeAnnotation.getFlags());
    }

    /** Whether the annotation can't be moved, resized or deleted (the LOCKED flag). */
    public boolean isLocked() {
        return getFlags().contains(AnnotationFlags.LOCKED);
    }

    /** Whether the annotation's contents can't be changed (the LOCKEDCONTENTS flag). */
    public boolean hasLockedContents() {
        return getFlags().contains(AnnotationFlags.LOCKEDCONTENTS);
    }

    public boolean hasFlag(@NonNull AnnotationFlags flag) {
        return getFlags().contains(flag);
    }

    /** Replaces all flags of the annotation. */
    public void setFlags(@NonNull EnumSet<AnnotationFlags> flags) {
        setProperty(AnnotationPropertyInfo.FIELD_FLAGS, EnumSet.copyOf(flags));
    }

    /** The colour (ARGB) of the annotation (/C), 0 when it has none. */
    @ColorInt
    public int getColor() {
        final Integer color = properties.getInteger(AnnotationPropertyInfo.FIELD_COLOR);
        if (color != null) {
            return color;
        }
        final Color nativeColor = readProperties().color();
        // The engine's colour is a 32-bit ARGB value; the cast keeps exactly those bits.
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

    /** The subject of the annotation (/Subj), or null. */
    @Nullable
    public String getSubject() {
        return nativeAnnotation.getSubject();
    }

    /** The author of the annotation (/T), or null. */
    @Nullable
    public String getCreator() {
        // Once a value is set, even null, it wins over the engine's; the same holds in
        // getStringProperty.
        return properties.containsKey(AnnotationPropertyInfo.FIELD_CREATOR)
                ? properties.getString(AnnotationPropertyInfo.FIELD_CREATOR)
                : nativeAnnotation.getCreator();
    }

    public void setCreator(@Nullable String creator) {
        setProperty(AnnotationPropertyInfo.FIELD_CREATOR, creator);
    }

    /** When the annotation was made (/CreationDate), or null. */
    @Nullable
    public Date getCreatedDate() {
        if (properties.containsKey(AnnotationPropertyInfo.FIELD_CREATION_DATE)) {
            return properties.getDate(AnnotationPropertyInfo.FIELD_CREATION_DATE);
        }
        final Calendar date = nativeAnnotation.getCreationDate();
        return date == null ? null : date.getTime();
    }

    public void setCreatedDate(@Nullable Date date) {
        setProperty(AnnotationPropertyInfo.FIELD_CREATION_DATE, date);
    }

    /** Makes the annotation a reply (/IRT) to the other one, named by its object number. */
    public void setInReplyTo(@NonNull Annotation annotation) {
        setProperty(AnnotationPropertyInfo.FIELD_IN_REPLY_TO, annotation.getObjectNumber());
    }

    /** Whether the annotation replies to another one (/IRT). */
    public boolean isReply() {
        // A reply set here counts at once, before it has reached the engine.
        return properties.containsKey(AnnotationPropertyInfo.FIELD_IN_REPLY_TO) || nativeAnnotation.isReply();
    }

    /** The PDF name of the annotation (/NM), or null. */
    @Nullable
    public String getName() {
        return getStringProperty(AnnotationPropertyInfo.FIELD_NAME, nativeAnnotation.getName());
    }

    public void setName(@Nullable String name) {
        setProperty(AnnotationPropertyInfo.FIELD_NAME, name);
    }

    /** The opacity of the annotation (/CA), 0 to 1; 1 when the PDF gives none. */
    public float getAlpha() {
        final com.pspdfkit.internal.fbs.Float engineAlpha = readProperties().alpha();
        // A PDF without /CA reads as fully opaque, 1.
        return getProperty(AnnotationPropertyInfo.FIELD_ALPHA, Float.class, engineAlpha == null ? 1f : engineAlpha.value());
    }

    public void setAlpha(float alpha) {
        setProperty(AnnotationPropertyInfo.FIELD_ALPHA, alpha);
    }

    /** The colour (ARGB) the annotation is filled with (/IC), 0 when it has none. */
    @ColorInt
    public int getFillColor() {
        final Color nativeColor = readProperties().fillColor();
        return getProperty(AnnotationPropertyInfo.FIELD_FILL_COLOR, Integer.class, nativeColor == null ? 0 : (int) nativeColor.aarrggbb());
    }

    public void setFillColor(@ColorInt int fillColor) {
        setProperty(AnnotationPropertyInfo.FIELD_FILL_COLOR, fillColor);
    }

    public void setBorderStyle(@NonNull BorderStyle borderStyle) {
        setProperty(AnnotationPropertyInfo.FIELD_BORDER_STYLE, borderStyle);
    }

    /** The border effect (/BE): cloudy or none. */
    @NonNull
    public BorderEffect getBorderEffect() {
        // The engine's value is used as an ordinal of BorderEffect, so it must be 0 or 1; anything
        // larger throws.
        return getProperty(AnnotationPropertyInfo.FIELD_BORDER_EFFECT, BorderEffect.class, BorderEffect.values()[readProperties().borderEffect()]);
    }

    public void setBorderEffect(@NonNull BorderEffect borderEffect) {
        setProperty(AnnotationPropertyInfo.FIELD_BORDER_EFFECT, borderEffect);
    }

    public void setBorderEffectIntensity(float intensity) {
        setProperty(AnnotationPropertyInfo.FIELD_BORDER_EFFECT_INTENSITY, intensity);
    }

    /** Dash and gap lengths of a dashed border (/D), in PDF points; null for none. */
    public void setBorderDashArray(@Nullable List<Integer> dashArray) {
        setProperty(AnnotationPropertyInfo.FIELD_DASH_ARRAY, dashArray);
    }

    /** The width of the annotation's border or line, in PDF points. */
    public float getBorderWidth() {
        return properties.containsKey(AnnotationPropertyInfo.FIELD_LINE_WIDTH)
                ? properties.getFloat(AnnotationPropertyInfo.FIELD_LINE_WIDTH, 0)
                : readProperties().lineWidth();
    }

    public void setBorderWidth(float borderWidth) {
        setProperty(AnnotationPropertyInfo.FIELD_LINE_WIDTH, borderWidth);
    }

    /** The smallest size the selection may resize the annotation to: its border on each side. */
    @NonNull
    public Size getMinimumSize() {
        // Example: a border 3 points wide gives a minimum of 6 by 6.
        return new Size(2 * getBorderWidth(), 2 * getBorderWidth());
    }

    /**
     * The selection resizes the bounding box from {@code oldBoundingBox} to {@code newBoundingBox}
     * (before it sets it): the annotation's points and its content size scale with it.
     */
    public void updateTransformationProperties(@NonNull RectF newBoundingBox, @NonNull RectF oldBoundingBox) {
        // PDF coordinates put top above bottom, so the height is top minus bottom. A box with no
        // width or height would make the scale a division by zero, so nothing is changed then.
        final float oldHeight = oldBoundingBox.top - oldBoundingBox.bottom;
        if (oldBoundingBox.width() == 0 || oldHeight == 0) {
            return;
        }
        // Example: an old box 100 wide and a new one 150 wide give scaleX 1.5, so a point 10 right
        // of the old left edge lands 15 right of the new one.
        final float scaleX = newBoundingBox.width() / oldBoundingBox.width();
        final float scaleY = (newBoundingBox.top - newBoundingBox.bottom) / oldHeight;
        final List<PointF> points = PresentationUtils.getPoints(this);
        if (!points.isEmpty()) {
            final List<PointF> scaledPoints = new ArrayList<>(points.size());
            for (PointF point : points) {
                scaledPoints.add(new PointF(newBoundingBox.left + (point.x - oldBoundingBox.left) * scaleX,
                        newBoundingBox.bottom + (point.y - oldBoundingBox.bottom) * scaleY));
            }
            PresentationUtils.INSTANCE.setPoints(this, scaledPoints, false);
        }
        final RectF contentSize = internal.getContentSize(new RectF());
        if (contentSize != null) {
            // Turned sideways, the content's width runs along the box's height.
            final boolean sideways = (internal.getRotation() + internal.getPageRotation()) % 180 == 90;
            // Math.abs keeps the content size positive when the new box is flipped against the old
            // one, and the origin stays at 0,0.
            setProperty(AnnotationPropertyInfo.FIELD_CONTENT_SIZE, new RectF(0, 0,
                    contentSize.width() * Math.abs(sideways ? scaleY : scaleX), contentSize.height() * Math.abs(sideways ? scaleX : scaleY)));
        }
    }

    /** Whether the selection may resize the annotation: not the fixed-size icons of notes, files and sounds. */
    public boolean isResizable() {
        final AnnotationType type = getType();
        return type != AnnotationType.NOTE && type != AnnotationType.FILE && type != AnnotationType.SOUND;
    }

    /** The SDK's own side of the annotation. */
    @NonNull
    public InternalAnnotation getInternal() {
        return internal;
    }

    /** The additional actions of the annotation (and of a widget's form field). */
    @NonNull
    public Map<AnnotationTriggerEvent, Action> getAdditionalActions() {
        final AdditionalActions actions = ActionFlatbufferConverters.readAdditionalActions(readProperties());
        // An empty map stands for no actions, so callers never get null.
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

    /** The string property as set, or else the engine's value. */
    @Nullable
    String getStringProperty(int field, @Nullable String engineValue) {
        return properties.containsKey(field) ? properties.getString(field) : engineValue;
    }

    /** The property as set, or else the engine's value. */
    <T> T getProperty(int field, @NonNull Class<T> type, T engineValue) {
        return properties.containsKey(field) ? properties.get(field, type) : engineValue;
    }

    void writeProperty(int field, @Nullable Object value) {
        setProperty(field, value);
    }

    /** The engine's properties of the annotation. */
    @NonNull
    AnnotationProperties readProperties() {
        // The engine is asked on every call, so values not set here always read its current state.
        return AnnotationProperties.getRootAsAnnotationProperties(ByteBuffer.wrap(nativeAnnotation.getProperties()));
    }

    /**
     * Sets a property; it is written through to the engine at once when the annotation is on a
     * page, else when it is added to one.
     */
    private void setProperty(int field, @Nullable Object value) {
        properties.put(field, value);
        // A put that leaves the map clean is neither written to the engine nor announced.
        if (!properties.isDirty()) {
            return;
        }
        // The engine is written before listeners are told, so a listener that reads the engine
        // object finds the new value.
        internal.synchronizeToNativeObjectIfAttached();
        internal.notifyAnnotationUpdated();
    }

    /** Whether the annotation measures distance or area (it has a PDF measure dictionary). */
    public boolean isMeasurement() {
        return nativeAnnotation.hasMeasure();
    }

    /** Whether the annotation is an ink signature made with the SDK's signing feature. */
    public boolean isSignature() {
        return nativeAnnotation.isSignature();
    }
}
