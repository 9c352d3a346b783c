package com.pspdfkit.internal.annotations;

/** The keys of an annotation's properties in its {@link AnnotationPropertyMap}. */
public final class AnnotationPropertyInfo {

    /**
     * These ints are keys in AnnotationPropertyMap's map and dirty set. Two fields sharing a value
     * would overwrite each other's value and dirty state, so every constant must be unique.
     */
    public static final int FIELD_ID = 0;
    public static final int MODIFICATION_ID = 1;
    public static final int FIELD_NAME = 2;
    public static final int FIELD_CONTENTS = 3;
    public static final int FIELD_SUBJECT = 4;
    public static final int FIELD_RICH_TEXT_CONTENTS = 5;
    public static final int FIELD_CREATOR = 6;
    public static final int FIELD_CREATION_DATE = 7;
    public static final int FIELD_LAST_MODIFIED_DATE = 8;
    public static final int FIELD_BOUNDING_BOX = 9;
    public static final int FIELD_COLOR = 10;
    public static final int FIELD_FILL_COLOR = 11;
    public static final int FIELD_ALPHA = 12;
    public static final int FIELD_BORDER_COLOR = 13;
    public static final int FIELD_BORDER_STYLE = 14;
    public static final int FIELD_DASH_ARRAY = 15;
    public static final int FIELD_FLAGS = 16;
    public static final int FIELD_IN_REPLY_TO = 17;
    /**
     * InternalAnnotation.setRotation stores this normalised to 0..359.
     */
    public static final int FIELD_ROTATION = 18;
    public static final int FIELD_AUTHOR_STATE = 19;
    public static final int FIELD_UUID = 20;
    public static final int FIELD_IN_REPLY_TO_UUID = 21;
    /**
     * InternalAnnotation.getContentSize reads this as a RectF, and a value of any other type reads
     * as no content size.
     */
    public static final int FIELD_CONTENT_SIZE = 22;
    public static final int FIELD_BLEND_MODE = 23;
    public static final int FIELD_BORDER_EFFECT = 24;
    public static final int FIELD_BORDER_EFFECT_INTENSITY = 25;
    public static final int FIELD_SIGNATURE_FLAG = 26;
    /**
     * InternalAnnotation.setPointsWithoutCoreSync stores this as a copied list of PointF.
     */
    public static final int FIELD_POINTS = 27;
    public static final int FIELD_LINES = 28;
    public static final int FIELD_LINE_WIDTH = 29;
    public static final int FIELD_LINE_ENDS = 30;
    public static final int FIELD_QUADRILATERALS = 31;
    public static final int FIELD_CUSTOM_DATA = 32;
    public static final int FIELD_VARIANT = 33;
    public static final int FIELD_GROUP = 34;
    public static final int FIELD_LINE_INTENT = 35;
    public static final int FIELD_POLYLINE_INTENT = 36;
    public static final int FIELD_FREE_TEXT_INTENT = 37;
    public static final int FIELD_MEASUREMENT_PRECISION = 38;
    public static final int FIELD_MEASUREMENT_SCALE = 39;
    public static final int FIELD_FONT_NAME = 40;
    public static final int FIELD_FONT_SIZE = 41;
    public static final int FIELD_FONT_STROKE_COLOR = 42;
    public static final int FIELD_TEXT_JUSTIFICATION = 43;
    public static final int FIELD_TEXT_VERTICAL_ALIGNMENT = 44;
    public static final int FIELD_TEXT_EDGE_INSETS = 45;
    public static final int FIELD_MEDIA_WINDOW_TYPE = 46;
    public static final int FIELD_MEDIA_OPTIONS = 47;
    public static final int FIELD_ASSET_NAME = 48;
    public static final int FIELD_ASSET_RESOURCE_REFERENCE = 49;
    public static final int FIELD_ICON_NAME = 50;
    public static final int FIELD_NOTE_IS_OPEN = 51;
    public static final int FIELD_WATERMARK_OVERLAY_TEXT = 52;
    public static final int FIELD_WATERMARK_REPEAT_OVERLAY_TEXT = 53;
    public static final int FIELD_SOUND_BITS = 54;
    public static final int FIELD_SOUND_RATE = 55;
    public static final int FIELD_SOUND_CHANNELS = 56;
    public static final int FIELD_SOUND_ENCODING = 57;
    public static final int FIELD_ACTION = 58;
    public static final int FIELD_ADDITIONAL_ACTIONS = 59;
    public static final int FIELD_SUB_TEXT = 60;
    public static final int FIELD_STAMP_TITLE = 61;

    /**
     * Holds constants only and is never instantiated.
     */
    private AnnotationPropertyInfo() {
    }
}
