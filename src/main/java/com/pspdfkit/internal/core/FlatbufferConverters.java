package com.pspdfkit.internal.core;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.flatbuffers.FlatBufferBuilder;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.internal.fbs.Color;
import com.pspdfkit.internal.fbs.Date;
import com.pspdfkit.internal.fbs.Float;
import com.pspdfkit.internal.fbs.MeasurementPrecisionType;
import com.pspdfkit.internal.fbs.MeasurementScale;
import com.pspdfkit.internal.fbs.Rect;

import java.util.EnumSet;

/**
 * Converts model values to flatbuffer values. The struct writers create the struct in place, so
 * they are called while the table that holds the struct is being built; null in gives null out.
 * Enums are written as their ordinal, which is their value in the flatbuffer schema.
 */
public final class FlatbufferConverters {

    private FlatbufferConverters() {
    }

    @Nullable
    public static Integer toFbsDateOffset(@Nullable java.util.Date date, @NonNull FlatBufferBuilder builder) {
        // The schema's date is in seconds since the epoch.
        return date == null ? null : Date.createDate(builder, date.getTime() / 1000);
    }

    /** The rectangle in PDF coordinates: top is the upper edge. */
    @Nullable
    public static Integer toFbsRectOffset(@Nullable RectF rect, @NonNull FlatBufferBuilder builder) {
        // The schema's order is left, bottom, right, top; with y up, top holds the larger value.
        return rect == null ? null : Rect.createRect(builder, rect.left, rect.bottom, rect.right, rect.top);
    }

    /** The colour as an ARGB int. */
    @Nullable
    public static Integer toFbsColorOffset(@Nullable Integer color, @NonNull FlatBufferBuilder builder) {
        // Widened to an unsigned long: opaque black, -16777216 as an int, is stored as 4278190080.
        return color == null ? null : Color.createColor(builder, color & 0xFFFFFFFFL);
    }

    @Nullable
    public static Integer toFbsFloatOffset(@Nullable java.lang.Float value, @NonNull FlatBufferBuilder builder) {
        return value == null ? null : Float.createFloat(builder, value);
    }

    @Nullable
    public static Short toFbsEnumOffset(@Nullable Enum<?> value) {
        // Reordering an enum's constants changes what is written, since ordinals must match the
        // schema.
        return value == null ? null : (short) value.ordinal();
    }

    public static short toFbsEnumOffset(@Nullable Enum<?> value, @NonNull Enum<?> defaultValue) {
        return (short) (value == null ? defaultValue : value).ordinal();
    }

    /** The set as a bit field: each member sets the bit of its ordinal. */
    @Nullable
    public static Long toFbsEnumSetOffset(@Nullable EnumSet<?> values) {
        if (values == null) {
            return null;
        }
        // An empty set gives 0. Ordinals must stay under 64, as Java takes a long's shift count
        // modulo 64. Members at ordinals 0 and 3 give 9.
        long bits = 0;
        for (Enum<?> value : values) {
            bits |= 1L << value.ordinal();
        }
        return bits;
    }

    @Nullable
    public static Integer toFbsScaleOffset(@Nullable Scale scale, @NonNull FlatBufferBuilder builder) {
        // Units go as ordinals, so both unit enums must list their units in the schema's order.
        return scale == null ? null : MeasurementScale.createMeasurementScale(builder,
                (short) scale.getUnitFrom().ordinal(), (short) scale.getUnitTo().ordinal(), scale.getValueFrom(), scale.getValueTo());
    }

    /** Decimal precisions as their number of decimal places, inch fractions as their denominator. */
    @Nullable
    public static Integer toFbsPrecisionOffset(@Nullable MeasurementPrecision precision, @NonNull FlatBufferBuilder builder) {
        if (precision == null) {
            return null;
        }
        // Constants before WHOLE_INCH are decimal, with their ordinal as the number of places.
        // From WHOLE_INCH on, each step doubles the denominator: WHOLE_INCH gives 1, the next 2,
        // then 4.
        final int fractions = precision.ordinal() - MeasurementPrecision.WHOLE_INCH.ordinal();
        return fractions < 0
                ? com.pspdfkit.internal.fbs.MeasurementPrecision.createMeasurementPrecision(builder, precision.ordinal(), MeasurementPrecisionType.Decimal)
                : com.pspdfkit.internal.fbs.MeasurementPrecision.createMeasurementPrecision(builder, 1 << fractions, MeasurementPrecisionType.Fraction);
    }
}
