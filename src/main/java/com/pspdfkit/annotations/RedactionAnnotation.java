package com.pspdfkit.annotations;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.AnnotationPropertyInfo;
import com.pspdfkit.internal.fbs.Color;
import com.pspdfkit.internal.jni.NativeAnnotation;

/** A region marked for redaction (/Redact): its outline until redacted, and the text laid over it after. */
public class RedactionAnnotation extends BaseRectsAnnotation {

    /** The property key the flatbuffer writer takes the outline colour under. */
    private static final int FIELD_OUTLINE_COLOR = 8001;

    public RedactionAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** The colour of the outline that marks the region (/OC), 0 when it has none. */
    @ColorInt
    public int getOutlineColor() {
        final Color engineColor = readProperties().outlineColor();
        // FIELD_OUTLINE_COLOR must not clash with any AnnotationPropertyInfo key, since both go
        // through the same getProperty and writeProperty. The engine's colour is the fallback, and
        // it is 0 when the redaction has none.
        return getProperty(FIELD_OUTLINE_COLOR, Integer.class, engineColor == null ? 0 : (int) engineColor.aarrggbb());
    }

    public void setOutlineColor(@ColorInt int outlineColor) {
        writeProperty(FIELD_OUTLINE_COLOR, outlineColor);
    }

    /** The text laid over the redacted region (/OverlayText), or null. */
    @Nullable
    public String getOverlayText() {
        // The overlay text and its repeat flag are kept under the FIELD_WATERMARK_* keys, so
        // changes to those keys affect redactions too.
        return getStringProperty(AnnotationPropertyInfo.FIELD_WATERMARK_OVERLAY_TEXT, readProperties().overlayText());
    }

    public void setOverlayText(@Nullable String overlayText) {
        writeProperty(AnnotationPropertyInfo.FIELD_WATERMARK_OVERLAY_TEXT, overlayText);
    }

    /** Whether the overlay text repeats to fill the region (/Repeat). */
    public boolean shouldRepeatOverlayText() {
        return getProperty(AnnotationPropertyInfo.FIELD_WATERMARK_REPEAT_OVERLAY_TEXT, Boolean.class, readProperties().repeatOverlayText());
    }

    public void setRepeatOverlayText(boolean repeatOverlayText) {
        writeProperty(AnnotationPropertyInfo.FIELD_WATERMARK_REPEAT_OVERLAY_TEXT, repeatOverlayText);
    }
}
