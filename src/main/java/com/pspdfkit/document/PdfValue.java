package com.pspdfkit.document;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/** A value of a PDF object or metadata entry: null, boolean, number, string, array or dictionary. */
public class PdfValue {

    /** The kinds of value. */
    public enum PdfValueType { NULLOBJ, BOOLEAN, INTEGER, DOUBLE, STRING, ARRAY, DICTIONARY }

    @NonNull
    private final PdfValueType type;
    @Nullable
    private final Object value;

    /** The PDF null. */
    public PdfValue() {
        this(PdfValueType.NULLOBJ, null);
    }

    public PdfValue(boolean value) {
        this(PdfValueType.BOOLEAN, value);
    }

    public PdfValue(long value) {
        this(PdfValueType.INTEGER, value);
    }

    public PdfValue(double value) {
        this(PdfValueType.DOUBLE, value);
    }

    public PdfValue(@NonNull String value) {
        this(PdfValueType.STRING, value);
    }

    public PdfValue(@NonNull List<PdfValue> value) {
        this(PdfValueType.ARRAY, value);
    }

    public PdfValue(@NonNull Map<String, PdfValue> value) {
        this(PdfValueType.DICTIONARY, value);
    }

    /**
     * Each public constructor pairs its type with a value of the matching Java class, and the
     * getters rely on that pairing.
     */
    private PdfValue(@NonNull PdfValueType type, @Nullable Object value) {
        this.type = type;
        this.value = value;
    }

    @NonNull
    public PdfValueType getType() {
        return type;
    }

    /**
     * Unboxes with no type check. A value of another type throws ClassCastException, and the PDF
     * null throws NullPointerException, so check getType first.
     */
    public boolean getBoolean() {
        return (Boolean) value;
    }

    /**
     * An integer is stored as a Long, so getDouble on an INTEGER value throws. The values 3 and
     * 3.0 have different types.
     */
    public long getLong() {
        return (Long) value;
    }

    public double getDouble() {
        return (Double) value;
    }

    /**
     * Gives null for the PDF null and throws ClassCastException for other values that aren't
     * strings.
     */
    public String getString() {
        return (String) value;
    }

    @SuppressWarnings("unchecked")
    public List<PdfValue> getArray() {
        return (List<PdfValue>) value;
    }

    @SuppressWarnings("unchecked")
    public Map<String, PdfValue> getDictionary() {
        return (Map<String, PdfValue>) value;
    }
}
