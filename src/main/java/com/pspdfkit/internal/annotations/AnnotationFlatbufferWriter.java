/*
 * Turns the dirty fields of an annotation property map into FlatBuffers AnnotationProperties
 * tables: one table holds changed values and another holds cleared values. readFrom wraps the map.
 * writeUpdatedPropertiesTo first calls preCreateNecessaryObjects to build strings, vectors, action
 * objects and custom-data tables, because FlatBuffers cannot create those while a table is open.
 * It then starts the table and adds each dirty field, writing structs such as dates, rectangles
 * and colors inline. writeDeletedPropertiesTo handles the dirty fields whose key is no longer in
 * the map and writes an empty string, a zero date or an empty rectangle for them. The private
 * to*Offset helpers serialize dash, line, line-end, quadrilateral and point lists.
 */
package com.pspdfkit.internal.annotations;

import static com.pspdfkit.internal.core.FlatbufferConverters.toFbsColorOffset;
import static com.pspdfkit.internal.core.FlatbufferConverters.toFbsDateOffset;
import static com.pspdfkit.internal.core.FlatbufferConverters.toFbsEnumOffset;
import static com.pspdfkit.internal.core.FlatbufferConverters.toFbsEnumSetOffset;
import static com.pspdfkit.internal.core.FlatbufferConverters.toFbsFloatOffset;
import static com.pspdfkit.internal.core.FlatbufferConverters.toFbsPrecisionOffset;
import static com.pspdfkit.internal.core.FlatbufferConverters.toFbsRectOffset;
import static com.pspdfkit.internal.core.FlatbufferConverters.toFbsScaleOffset;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import com.pspdfkit.annotations.BlendMode;
import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.MediaWindowType;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.annotations.note.AuthorState;
import com.pspdfkit.annotations.sound.AudioEncoding;
import com.pspdfkit.internal.annotations.actions.AdditionalActions;
import com.pspdfkit.internal.annotations.actions.flatbuffers.ActionFlatbufferConverters;
import com.pspdfkit.internal.datastructures.Quadrilateral;
import com.pspdfkit.internal.fbs.AnnotationProperties;
import com.pspdfkit.internal.fbs.Date;
import com.pspdfkit.internal.fbs.DrawingPoint;
import com.pspdfkit.internal.fbs.Line;
import com.pspdfkit.internal.fbs.Point;
import com.google.flatbuffers.FlatBufferBuilder;
import com.pspdfkit.utils.EdgeInsets;
import com.pspdfkit.utils.PdfLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an update object for annotations with the changed properties from the property map.
 */
public final class AnnotationFlatbufferWriter {

    /**
     * Source of both the dirty-field set and the values. Only the reference is stored, so each
     * write call reads the map as it stands when that call runs.
     */
    @NonNull
    private final AnnotationPropertyMap propertyMap;

    /**
     * The constructor is private, so this factory is the only way to get a writer. The writer
     * holds nothing but the map.
     */
    @NonNull
    public static AnnotationFlatbufferWriter readFrom(@NonNull AnnotationPropertyMap propertyMap) {
        return new AnnotationFlatbufferWriter(propertyMap);
    }

    private AnnotationFlatbufferWriter(@NonNull AnnotationPropertyMap propertyMap) {
        this.propertyMap = propertyMap;
    }

    /**
     * Populates the given annotation update builder with all dirty fields from the property map.
     *
     * @param builder The flatbuffer builder for the update annotation.
     *
     * @return The flatbuffer offset for the annotation properties of the update that was written.
     */
    public int writeUpdatedPropertiesTo(FlatBufferBuilder builder) {
        // Must run before startAnnotationProperties, because strings, vectors and nested tables
        // cannot be created while a table is open. The returned array has an entry for every dirty
        // field, 0 when nothing was built, so the Integer casts below never unbox a missing entry
        // for a dirty field.
        SparseArrayCompat<Object> precreatedObjects = preCreateNecessaryObjects(builder);

        // From here until endAnnotationProperties, only scalars and inline structs may be written
        // to the builder.
        AnnotationProperties.startAnnotationProperties(builder);
        // Write values even if they equal the flatbuffer defaults.
        builder.forceDefaults(true);

        // Because defaults are forced, a scalar that changed back to its schema default, such as 0
        // or false, is still stored instead of being left out and read as unchanged.
        for (int field : propertyMap.getDirtyFields()) {
            // The modification id is skipped along with the id. Neither has a case in the switch
            // below, so without this check the default branch would throw for them.
            if (field == AnnotationPropertyInfo.FIELD_ID || field == AnnotationPropertyInfo.MODIFICATION_ID) {
                // The annotation id should not be part of the annotation properties.
                continue;
            }
            // Cases that read precreatedObjects depend on preCreateNecessaryObjects having built
            // the object for the same field. When nothing was built there, the stored offset is 0.
            switch (field) {
                case AnnotationPropertyInfo.FIELD_NAME:
                    // The containsKey guard leaves removed values to writeDeletedPropertiesTo,
                    // which only looks at dirty fields whose key is absent. Together the two
                    // writers split each guarded field between update and deletion.
                    if (propertyMap.containsKey(field)) {
                        AnnotationProperties.addName(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_CONTENTS:
                    if (propertyMap.containsKey(field)) {
                        AnnotationProperties.addContents(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_SUBJECT:
                    if (propertyMap.containsKey(field)) {
                        AnnotationProperties.addSubject(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_RICH_TEXT_CONTENTS:
                    if (propertyMap.containsKey(field)) {
                        AnnotationProperties.addRichTextContents(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_CREATOR:
                    if (propertyMap.containsKey(field)) {
                        AnnotationProperties.addCreator(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_CREATION_DATE:
                    // A Date is a struct, so it is created inline right before it is added, unlike
                    // strings, which must exist before the table starts. A null result from the
                    // converter leaves the field out of the table.
                    Integer creationDateOffset = toFbsDateOffset(propertyMap.getDate(field), builder);
                    if (creationDateOffset != null) {
                        AnnotationProperties.addCreationDate(builder, creationDateOffset);
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_LAST_MODIFIED_DATE:
                    Integer lastModifiedDateOffset = toFbsDateOffset(propertyMap.getDate(field), builder);
                    if (lastModifiedDateOffset != null) {
                        AnnotationProperties.addLastModifiedDate(builder, lastModifiedDateOffset);
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_BOUNDING_BOX: {
                    // The rectangle is built inline here as a struct directly before addBbox,
                    // rather than taken from precreatedObjects. A null result skips the field.
                    Integer bboxOffset = toFbsRectOffset(propertyMap.get(field, RectF.class), builder);
                    if (bboxOffset != null) {
                        AnnotationProperties.addBbox(builder, bboxOffset);
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_COLOR: {
                    // The color struct is created inline from the stored int. When the converter
                    // returns null, no color is added.
                    Integer colorOffset = toFbsColorOffset(propertyMap.getInteger(field), builder);
                    if (colorOffset != null) {
                        AnnotationProperties.addColor(builder, colorOffset);
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_FILL_COLOR: {
                    Integer fillColorOffset = toFbsColorOffset(propertyMap.getInteger(field), builder);
                    if (fillColorOffset != null) {
                        AnnotationProperties.addFillColor(builder, fillColorOffset);
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_ALPHA: {
                    // Alpha goes through the same inline path. A null float from the map yields no
                    // offset, so the field is omitted.
                    Integer alphaOffset = toFbsFloatOffset(propertyMap.getFloat(field), builder);
                    if (alphaOffset != null) {
                        AnnotationProperties.addAlpha(builder, alphaOffset);
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_BORDER_COLOR: {
                    Integer borderColorOffset = toFbsColorOffset(propertyMap.getInteger(field), builder);
                    if (borderColorOffset != null) {
                        AnnotationProperties.addBorderColor(builder, borderColorOffset);
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_BORDER_STYLE:
                    // Enum values are plain shorts rather than offsets, so nothing is created in
                    // the builder. A null result leaves the border style out.
                    Short borderStyleOffset = toFbsEnumOffset(propertyMap.get(field, BorderStyle.class));
                    if (borderStyleOffset != null) {
                        AnnotationProperties.addBorderStyle(builder, borderStyleOffset);
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_DASH_ARRAY:
                    // There is no containsKey guard. preCreateNecessaryObjects builds this vector
                    // from an empty-list fallback, so an offset is always ready.
                    AnnotationProperties.addDashArray(builder, (Integer) precreatedObjects.get(field));
                    break;

                case AnnotationPropertyInfo.FIELD_FLAGS:
                    // toFbsEnumSetOffset reduces the flag set to a bit field that is added as a
                    // long scalar. A null result skips the field.
                    @Nullable Long fbsFlags = toFbsEnumSetOffset(propertyMap.get(AnnotationPropertyInfo.FIELD_FLAGS, EnumSet.class));
                    if (fbsFlags != null) {
                        AnnotationProperties.addFlags(builder, fbsFlags);
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_IN_REPLY_TO:
                    // Falls back to 0 when the map gives no value. With no containsKey guard, this
                    // case writes a value in every case.
                    AnnotationProperties.addInReplyTo(builder, propertyMap.getInteger(field, 0));
                    break;

                case AnnotationPropertyInfo.FIELD_ROTATION:
                    if (propertyMap.containsKey(field)) {
                        // Rotation is only written while the key is present. The 0 fallback
                        // therefore only applies when the stored value itself is null.
                        AnnotationProperties.addRotation(builder, propertyMap.getInteger(field, 0));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_AUTHOR_STATE:
                    // AuthorState.NONE is passed as the fallback, so an absent state is still
                    // written, as NONE's value.
                    AnnotationProperties.addAuthorState(builder, toFbsEnumOffset(propertyMap.<AuthorState>get(field, AuthorState.class), AuthorState.NONE));
                    break;

                case AnnotationPropertyInfo.FIELD_UUID:
                    // The UUID string was created before the table. The guard sends a removed UUID
                    // to the deletion writer instead.
                    if (propertyMap.containsKey(field)) {
                        AnnotationProperties.addUuid(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_IN_REPLY_TO_UUID:
                    if (propertyMap.containsKey(field)) {
                        AnnotationProperties.addInReplyToUuid(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_CONTENT_SIZE: {
                    Integer contentSizeOffset = toFbsRectOffset(propertyMap.get(field, RectF.class), builder);
                    if (contentSizeOffset != null) {
                        AnnotationProperties.addContentSize(builder, contentSizeOffset);
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_BLEND_MODE:
                    Short blendModeOffset = toFbsEnumOffset(propertyMap.get(field, BlendMode.class));
                    if (blendModeOffset != null) {
                        AnnotationProperties.addBlendMode(builder, blendModeOffset);
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_BORDER_EFFECT:
                    Short borderEffectOffset = toFbsEnumOffset(propertyMap.get(field, BorderEffect.class));
                    if (borderEffectOffset != null) {
                        AnnotationProperties.addBorderEffect(builder, borderEffectOffset);
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_BORDER_EFFECT_INTENSITY:
                    // The intensity is a raw Float from the map and is added only when non-null,
                    // so there is no fallback value.
                    Float borderEffectIntensity = propertyMap.get(field, Float.class);
                    if (borderEffectIntensity != null) {
                        AnnotationProperties.addBorderEffectIntensity(builder, borderEffectIntensity);
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_SIGNATURE_FLAG:
                    // A missing flag is written as false. Forced defaults ensure that false is
                    // actually stored.
                    AnnotationProperties.addIsSignature(builder, propertyMap.getBoolean(field, false));
                    break;

                case AnnotationPropertyInfo.FIELD_POINTS:
                    // Offset of the points vector built in toFbsPointsOffset, or 0 when the map
                    // held no list.
                    AnnotationProperties.addPoints(builder, (Integer) precreatedObjects.get(field));
                    break;

                case AnnotationPropertyInfo.FIELD_LINES:
                    // Offset of the lines vector of Line tables built in toFbsLinesOffset, or 0
                    // when no list was stored.
                    AnnotationProperties.addLines(builder, (Integer) precreatedObjects.get(field));
                    break;

                case AnnotationPropertyInfo.FIELD_LINE_WIDTH:
                    // Line width falls back to 0 when absent.
                    AnnotationProperties.addLineWidth(builder, propertyMap.getFloat(field, 0));
                    break;

                case AnnotationPropertyInfo.FIELD_LINE_ENDS:
                    // Line ends were converted to a vector of enum ordinals before the table
                    // started.
                    AnnotationProperties.addLineEnds(builder, (Integer) precreatedObjects.get(field));
                    break;

                case AnnotationPropertyInfo.FIELD_QUADRILATERALS:
                    // Quadrilaterals were written as a struct vector before the table started.
                    AnnotationProperties.addQuadrilaterals(builder, (Integer) precreatedObjects.get(field));
                    break;

                case AnnotationPropertyInfo.FIELD_CUSTOM_DATA: {
                    if (propertyMap.containsKey(field)) {
                        // Custom data points to a JsonObject table created in
                        // preCreateNecessaryObjects. When serialization failed, the entry there is
                        // 0.
                        AnnotationProperties.addCustomData(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_VARIANT:
                    if (propertyMap.containsKey(field)) {
                        AnnotationProperties.addVariant(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_GROUP:
                    if (propertyMap.containsKey(field)) {
                        AnnotationProperties.addGroup(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_LINE_INTENT:
                    // Intent bytes come straight from the map, with 0 as the fallback.
                    AnnotationProperties.addLineIntent(builder, propertyMap.get(field, Byte.class, (byte) 0));
                    break;

                case AnnotationPropertyInfo.FIELD_POLYLINE_INTENT:
                    AnnotationProperties.addPolylineIntent(builder, propertyMap.get(field, Byte.class, (byte) 0));
                    break;

                case AnnotationPropertyInfo.FIELD_FREE_TEXT_INTENT:
                    // The Integer is narrowed to a byte, which keeps only the low eight bits: 3
                    // stays 3, while 258 would be written as 2.
                    AnnotationProperties.addFreeTextIntent(builder, (byte) propertyMap.getInteger(field, 0).intValue());
                    break;

                case AnnotationPropertyInfo.FIELD_MEASUREMENT_PRECISION: {
                    // The precision is converted inline. A null result leaves the field out.
                    Integer precisionOffset = toFbsPrecisionOffset(propertyMap.get(field, MeasurementPrecision.class), builder);
                    if (precisionOffset != null) {
                        AnnotationProperties.addMeasurementPrecision(builder, precisionOffset);
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_MEASUREMENT_SCALE: {
                    // The scale is converted inline in the same way. A null result skips it.
                    Integer scaleOffset = toFbsScaleOffset(propertyMap.get(field, Scale.class), builder);
                    if (scaleOffset != null) {
                        AnnotationProperties.addMeasurementScale(builder, scaleOffset);
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_FONT_NAME:
                    if (propertyMap.containsKey(field)) {
                        AnnotationProperties.addFontName(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_FONT_SIZE:
                    // Font size falls back to 0 when the map has no value.
                    AnnotationProperties.addFontSize(builder, propertyMap.getFloat(field, 0));
                    break;

                case AnnotationPropertyInfo.FIELD_FONT_STROKE_COLOR: {
                    // The stroke color follows the same inline color path as the other colors.
                    Integer fontStrokeColorOffset = toFbsColorOffset(propertyMap.getInteger(field), builder);
                    if (fontStrokeColorOffset != null) {
                        AnnotationProperties.addFontStrokeColor(builder, fontStrokeColorOffset);
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_TEXT_JUSTIFICATION:
                    // Justification and vertical alignment are stored as bytes, with 0 as the
                    // fallback.
                    AnnotationProperties.addTextJustification(builder, propertyMap.get(field, Byte.class, (byte) 0));
                    break;

                case AnnotationPropertyInfo.FIELD_TEXT_VERTICAL_ALIGNMENT:
                    AnnotationProperties.addTextVerticalAlignment(builder, propertyMap.get(field, Byte.class, (byte) 0));
                    break;

                case AnnotationPropertyInfo.FIELD_TEXT_EDGE_INSETS: {
                    EdgeInsets edgeInsets = propertyMap.get(field, EdgeInsets.class);
                    if (edgeInsets != null) {
                        // The edge insets struct is created inline right before being added, with
                        // the values passed as top, left, bottom, right.
                        AnnotationProperties.addTextEdgeInsets(builder, toFbsEdgeInsetOffset(edgeInsets, builder));
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_MEDIA_WINDOW_TYPE:
                    // A missing value falls back to the ordinal of USE_ANNOTATION_RECTANGLE, so
                    // the stored number is an enum ordinal.
                    AnnotationProperties.addMediaWindowType(builder,
                            propertyMap.getInteger(field, MediaWindowType.USE_ANNOTATION_RECTANGLE.ordinal()));
                    break;
                case AnnotationPropertyInfo.FIELD_MEDIA_OPTIONS:
                    // The long bit field is narrowed with intValue, so only its low 32 bits are
                    // stored. For example, a set encoded as 5 is written as 5.
                    @Nullable Long mediaFlags = toFbsEnumSetOffset(propertyMap.get(field, EnumSet.class));
                    if (mediaFlags != null) {
                        AnnotationProperties.addMediaOptions(builder, mediaFlags.intValue());
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_ASSET_NAME:
                    AnnotationProperties.addAssetName(builder, (Integer) precreatedObjects.get(field));
                    break;

                case AnnotationPropertyInfo.FIELD_ASSET_RESOURCE_REFERENCE:
                    // The resource reference falls back to 0 when absent.
                    AnnotationProperties.addAssetResourceReference(builder, propertyMap.getInteger(field, 0));
                    break;

                case AnnotationPropertyInfo.FIELD_ICON_NAME:
                    // Guarded by getString rather than containsKey, matching
                    // preCreateNecessaryObjects, which creates a string only for a non-null value.
                    if (propertyMap.getString(field) != null) {
                        AnnotationProperties.addIconName(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_NOTE_IS_OPEN:
                    // A missing open state is written as false.
                    AnnotationProperties.addNoteIsOpen(builder, propertyMap.getBoolean(field, false));
                    break;

                case 8001: {
                    // Field 8001 is written as an outline color, built inline and left out when
                    // the map has no value.
                    Integer outlineColorOffset = toFbsColorOffset(propertyMap.getInteger(field), builder);
                    if (outlineColorOffset != null) {
                        AnnotationProperties.addOutlineColor(builder, outlineColorOffset);
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_WATERMARK_OVERLAY_TEXT: {
                    if (propertyMap.containsKey(field)) {
                        // The overlay text string was created before the table. A removed value is
                        // handled by the deletion writer.
                        AnnotationProperties.addOverlayText(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_WATERMARK_REPEAT_OVERLAY_TEXT: {
                    if (propertyMap.containsKey(field)) {
                        // The boolean is only written while the key is present, with false used
                        // for a null value.
                        AnnotationProperties.addRepeatOverlayText(builder, propertyMap.getBoolean(field, false));
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_SOUND_BITS: {
                    // Sound bits, rate and channels in the cases below all fall back to 0 when
                    // absent.
                    AnnotationProperties.addSoundBits(builder, propertyMap.getInteger(field, 0));
                    break;
                }

                case AnnotationPropertyInfo.FIELD_SOUND_RATE: {
                    AnnotationProperties.addSoundRate(builder, propertyMap.getInteger(field, 0));
                    break;
                }

                case AnnotationPropertyInfo.FIELD_SOUND_CHANNELS: {
                    AnnotationProperties.addSoundChannels(builder, propertyMap.getInteger(field, 0));
                    break;
                }

                case AnnotationPropertyInfo.FIELD_SOUND_ENCODING: {
                    // AudioEncoding.SIGNED is the fallback, so an encoding value is always stored.
                    AnnotationProperties.addSoundEncoding(builder,
                            toFbsEnumOffset(propertyMap.get(field, AudioEncoding.class), AudioEncoding.SIGNED));
                    break;
                }

                case AnnotationPropertyInfo.FIELD_ACTION: {
                    if (propertyMap.containsKey(field)) {
                        // The action offset comes from ActionFlatbufferConverters and was built
                        // before the table opened.
                        AnnotationProperties.addAction(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_ADDITIONAL_ACTIONS: {
                    if (propertyMap.containsKey(field)) {
                        // Additional actions were converted to their table before the table opened
                        // and are only added while the key exists.
                        AnnotationProperties.addAdditionalActions(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_SUB_TEXT: {
                    if (propertyMap.containsKey(field)) {
                        // Sub text and stamp title strings were created before the table. Absent
                        // keys are left to writeDeletedPropertiesTo.
                        AnnotationProperties.addSubText(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_STAMP_TITLE: {
                    if (propertyMap.containsKey(field)) {
                        AnnotationProperties.addStampTitle(builder, (Integer) precreatedObjects.get(field));
                    }
                    break;
                }
                default:
                    // Any dirty field without a case aborts the write with this exception and
                    // leaves the builder inside an unfinished table. A new property therefore
                    // needs a case here, plus one in preCreateNecessaryObjects if it needs a
                    // string, vector or table.
                    throw new IllegalArgumentException(
                            String.format(Locale.US, "Field implementation missing (%d), implement field conversion!", field));
            }
        }

        // Closes the table opened by startAnnotationProperties and returns its offset.
        return AnnotationProperties.endAnnotationProperties(builder);
    }

    /**
     * Creates all objects like strings, arrays and structs of the dirty fields beforehand, since they have to be
     * written to the builder before the annotation properties table is started.
     *
     * @param builder The builder that should be used for creation.
     * @return a sparse array of the dirty fields and their created objects, if available.
     */
    private SparseArrayCompat<Object> preCreateNecessaryObjects(FlatBufferBuilder builder) {
        // Maps each dirty field id to its boxed offset. Fields that need nothing created still get
        // a 0 entry at the end of the loop.
        SparseArrayCompat<Object> createdObjects = new SparseArrayCompat<>();

        // Walks the same dirty-field set as the writer, so every field the writer reaches has an
        // entry here.
        for (int field : propertyMap.getDirtyFields()) {
            switch (field) {
                case AnnotationPropertyInfo.FIELD_CONTENTS:
                case AnnotationPropertyInfo.FIELD_NAME:
                case AnnotationPropertyInfo.FIELD_CREATOR:
                case AnnotationPropertyInfo.FIELD_SUBJECT:
                case AnnotationPropertyInfo.FIELD_RICH_TEXT_CONTENTS:
                case AnnotationPropertyInfo.FIELD_FONT_NAME:
                case AnnotationPropertyInfo.FIELD_ASSET_NAME:
                case AnnotationPropertyInfo.FIELD_ICON_NAME:
                case AnnotationPropertyInfo.FIELD_WATERMARK_OVERLAY_TEXT:
                    // A null string creates nothing, and the field then receives the 0 entry after
                    // the switch.
                    String string = propertyMap.getString(field);
                    if (string != null) {
                        createdObjects.put(field, builder.createString(string));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_UUID:
                case AnnotationPropertyInfo.FIELD_IN_REPLY_TO_UUID:
                    // Same handling as the string group above: an offset is created only for a
                    // non-null value.
                    string = propertyMap.getString(field);
                    if (string != null) {
                        createdObjects.put(field, builder.createString(string));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_STAMP_TITLE:
                case AnnotationPropertyInfo.FIELD_SUB_TEXT:
                    // Stamp title and sub text likewise get a string only when the map returns
                    // one.
                    string = propertyMap.getString(field);
                    if (string != null) {
                        createdObjects.put(field, builder.createString(string));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_BOUNDING_BOX:
                    createdObjects.put(field, toFbsRectOffset(propertyMap.get(field, RectF.class), builder));
                    break;

                case AnnotationPropertyInfo.FIELD_CONTENT_SIZE:
                    createdObjects.put(field, toFbsRectOffset(propertyMap.get(field, RectF.class), builder));
                    break;

                case AnnotationPropertyInfo.FIELD_DASH_ARRAY:
                    // Falls back to an empty list, so a dash-array vector is created even when the
                    // map holds no value.
                    List<Integer> dashArray = propertyMap.get(field, List.class, Collections.<Integer>emptyList());
                    createdObjects.put(field, toFbsDashArrayOffset(dashArray, builder));
                    break;

                case AnnotationPropertyInfo.FIELD_LINES:
                    // The cast is unchecked, so element types are only checked when
                    // toFbsLinesOffset reads the points.
                    List<List<PointF>> pointLines = (List<List<PointF>>) propertyMap.get(field, Object.class);
                    if (pointLines != null) {
                        createdObjects.put(field, toFbsLinesOffset(pointLines, builder));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_LINE_ENDS:
                    // A null list creates nothing, and the field gets the 0 entry.
                    List<LineEndType> lineEndTypes = propertyMap.get(AnnotationPropertyInfo.FIELD_LINE_ENDS, ArrayList.class);
                    if (lineEndTypes != null) {
                        createdObjects.put(field, toFbsLineEndsOffset(lineEndTypes, builder));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_QUADRILATERALS:
                    // Quadrilaterals are read as a raw object and cast. A null value leaves the
                    // field at 0.
                    List<Quadrilateral> quadrilaterals = (List<Quadrilateral>) propertyMap.get(field, Object.class);
                    if (quadrilaterals != null) {
                        createdObjects.put(field, toFbsQuadsOffset(quadrilaterals, builder));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_POINTS:
                    // Points are handled like quadrilaterals: there is a vector only for a
                    // non-null list.
                    List<PointF> points = (List<PointF>) propertyMap.get(field, Object.class);
                    if (points != null) {
                        createdObjects.put(field, toFbsPointsOffset(points, builder));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_CUSTOM_DATA: {
                    JSONObject json = propertyMap.get(field, JSONObject.class);
                    if (json != null) {
                        try {
                            // Serializes the JSON and then wraps the string in a JsonObject table.
                            // Both are created here because no table can be built while
                            // AnnotationProperties is open.
                            String data = json.toString(0);
                            if (data != null) {
                                int dataOffset = builder.createString(data);
                                createdObjects.put(field, com.pspdfkit.internal.fbs.JsonObject.createJsonObject(builder, dataOffset));
                            }
                        } catch (JSONException e) {
                            // A serialization failure is only logged. No object is stored, so the
                            // field falls through to the 0 entry below.
                            PdfLog.d("PSPDFKit.Annotations", e, "Can't serialize annotation custom data to string");
                        }
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_VARIANT:
                case AnnotationPropertyInfo.FIELD_GROUP:
                    // Variant and group are plain strings created only when non-null.
                    string = propertyMap.getString(field);
                    if (string != null) {
                        createdObjects.put(field, builder.createString(string));
                    }
                    break;

                case AnnotationPropertyInfo.FIELD_ACTION: {
                    Action action = propertyMap.get(field, Action.class);
                    if (action != null) {
                        // The action tree is written now, since the converter builds tables that
                        // cannot nest inside the open properties table.
                        createdObjects.put(field, ActionFlatbufferConverters.toFbsActionOffset(action, builder));
                    }
                    break;
                }

                case AnnotationPropertyInfo.FIELD_ADDITIONAL_ACTIONS: {
                    AdditionalActions additionalActions = propertyMap.get(field, AdditionalActions.class);
                    if (additionalActions != null) {
                        // Additional actions are converted to their table ahead of time for the
                        // same reason.
                        createdObjects.put(field, ActionFlatbufferConverters.toFbsAnnotationActionsOffset(additionalActions, builder));
                    }
                    break;
                }
                default:
                    break;
            }
            // Covers both fields with no case in the switch and fields whose converter returned
            // null, such as a null rectangle offset.
            if (createdObjects.indexOfKey(field) < 0 || createdObjects.get(field) == null) {
                // Every dirty field gets an entry, offset 0 when no object was created.
                createdObjects.put(field, 0);
            }
        }
        return createdObjects;
    }

    /**
     * Writes all deleted/empty values to the annotation update.
     *
     * @return The flatbuffer offset for the annotation properties of the update that was written.
     */
    public int writeDeletedPropertiesTo(FlatBufferBuilder builder) {
        // The empty string must exist before the table starts. This one offset is shared by every
        // cleared field below that takes an offset.
        int emptyStringOffset = builder.createString("");
        // Unlike writeUpdatedPropertiesTo, this method does not switch on forceDefaults itself, so
        // the builder keeps whatever setting it already has.
        AnnotationProperties.startAnnotationProperties(builder);

        for (int field : propertyMap.getDirtyFields()) {
            // Keys still present are changes, which writeUpdatedPropertiesTo writes. Only dirty
            // fields whose key was removed reach the switch.
            if (propertyMap.containsKey(field)) {
                continue;
            }

            // Fields without a case are skipped silently. There is no default branch, unlike the
            // update writer, which throws.
            switch (field) {
                case AnnotationPropertyInfo.FIELD_CONTENTS:
                    AnnotationProperties.addContents(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_NAME:
                    AnnotationProperties.addName(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_SUBJECT:
                    AnnotationProperties.addSubject(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_RICH_TEXT_CONTENTS:
                    AnnotationProperties.addRichTextContents(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_CREATOR:
                    AnnotationProperties.addCreator(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_CREATION_DATE:
                    // A cleared date is a Date struct holding 0L, created inline right before it
                    // is added.
                    AnnotationProperties.addCreationDate(builder, Date.createDate(builder, 0L));
                    break;
                case AnnotationPropertyInfo.FIELD_LAST_MODIFIED_DATE:
                    AnnotationProperties.addLastModifiedDate(builder, Date.createDate(builder, 0L));
                    break;
                case AnnotationPropertyInfo.FIELD_VARIANT:
                    AnnotationProperties.addVariant(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_GROUP:
                    AnnotationProperties.addGroup(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_DASH_ARRAY:
                    AnnotationProperties.addDashArray(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_CONTENT_SIZE:
                    // A cleared content size is written as the all-zero rectangle that new RectF()
                    // produces, built inline as a struct.
                    AnnotationProperties.addContentSize(builder, toFbsRectOffset(new RectF(), builder));
                    break;
                case AnnotationPropertyInfo.FIELD_FONT_NAME:
                    AnnotationProperties.addFontName(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_ICON_NAME:
                    AnnotationProperties.addIconName(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_WATERMARK_OVERLAY_TEXT:
                    AnnotationProperties.addOverlayText(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_CUSTOM_DATA:
                    AnnotationProperties.addCustomData(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_MEASUREMENT_SCALE:
                    AnnotationProperties.addMeasurementScale(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_ACTION:
                    AnnotationProperties.addAction(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_ADDITIONAL_ACTIONS:
                    AnnotationProperties.addAdditionalActions(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_SUB_TEXT:
                    AnnotationProperties.addSubText(builder, emptyStringOffset);
                    break;
                case AnnotationPropertyInfo.FIELD_STAMP_TITLE:
                    AnnotationProperties.addStampTitle(builder, emptyStringOffset);
                    break;
            }
        }
        return AnnotationProperties.endAnnotationProperties(builder);
    }

    private int toFbsDashArrayOffset(List<Integer> array, FlatBufferBuilder fbb) {
        // Null elements keep the array's initial 0, so [3, null, 5] becomes [3, 0, 5].
        int[] dashArray = new int[array.size()];
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) != null) {
                dashArray[i] = array.get(i).intValue();
            }
        }
        // The generated createDashArrayVector adds the ints in reverse itself, so the vector reads
        // back in list order.
        return AnnotationProperties.createDashArrayVector(fbb, dashArray);
    }

    private int toFbsLinesOffset(List<List<PointF>> lineList, FlatBufferBuilder fbb) {
        // Holds one Line table offset per input line, in input order, for the final vector.
        int[] linesOffsets = new int[lineList.size()];
        int lineIndex = 0;
        for (List<PointF> line : lineList) {
            // Each line's point vector and Line table are finished before the next line starts,
            // because the builder allows only one open vector or table at a time.
            Line.startDrawingPointsVector(fbb, line.size());
            // Iterates backwards because the builder prepends. Points [(1,2),(3,4)] are written as
            // (3,4), then (1,2), and read back as (1,2),(3,4).
            for (int ii = line.size() - 1; ii >= 0; ii--) {
                PointF point = line.get(ii);
                // The third value of every DrawingPoint is written as 0f.
                DrawingPoint.createDrawingPoint(fbb, point.x, point.y, 0f);
            }
            int pointsVector = fbb.endVector();
            Line.startLine(fbb);
            Line.addDrawingPoints(fbb, pointsVector);
            linesOffsets[lineIndex++] = Line.endLine(fbb);
        }
        // The Line tables already exist, so the lines vector only has to store their offsets.
        return AnnotationProperties.createLinesVector(fbb, linesOffsets);
    }

    private int toFbsLineEndsOffset(List<LineEndType> list, FlatBufferBuilder fbb) {
        short[] lineEndTypes = new short[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Each enum ordinal is stored as a short, so a list of the second and then the first
            // constant becomes [1, 0]. A null element throws a NullPointerException.
            lineEndTypes[i] = (short) list.get(i).ordinal();
        }
        return AnnotationProperties.createLineEndsVector(fbb, lineEndTypes);
    }

    private int toFbsQuadsOffset(List<Quadrilateral> quadList, FlatBufferBuilder flatBufferBuilder) {
        // Struct vectors are filled by hand. The start call reserves room for quadList.size()
        // elements, and the loop below runs from the last quad to the first so that the stored
        // order matches the list.
        AnnotationProperties.startQuadrilateralsVector(flatBufferBuilder, quadList.size());
        for (int ii = quadList.size() - 1; ii >= 0; ii--) {
            com.pspdfkit.internal.datastructures.Quadrilateral quad = quadList.get(ii);
            // Writes the eight corner coordinates inline in the order the struct constructor takes
            // them: top left, top right, bottom left, bottom right.
            com.pspdfkit.internal.fbs.Quadrilateral.createQuadrilateral(
                flatBufferBuilder,
                quad.topLeftX,
                quad.topLeftY,
                quad.topRightX,
                quad.topRightY,
                quad.bottomLeftX,
                quad.bottomLeftY,
                quad.bottomRightX,
                quad.bottomRightY);
        }
        // endVector closes the vector opened above and returns its offset.
        return flatBufferBuilder.endVector();
    }

    private int toFbsPointsOffset(List<PointF> points, FlatBufferBuilder flatBufferBuilder) {
        // Points are laid out the same way as quadrilaterals: reserve the size, then write structs
        // from the end.
        AnnotationProperties.startPointsVector(flatBufferBuilder, points.size());
        for (int ii = points.size() - 1; ii >= 0; ii--) {
            PointF point = points.get(ii);
            // Each Point struct holds only x and y.
            Point.createPoint(flatBufferBuilder, point.x, point.y);
        }
        return flatBufferBuilder.endVector();
    }

    private int toFbsEdgeInsetOffset(@NonNull EdgeInsets edgeInsets, @NonNull FlatBufferBuilder fbb) {
        // The struct is created at the current builder position, so this must be called right
        // before addTextEdgeInsets while the table is open.
        return com.pspdfkit.internal.fbs.EdgeInsets.createEdgeInsets(fbb, edgeInsets.top, edgeInsets.left, edgeInsets.bottom, edgeInsets.right);
    }
}
