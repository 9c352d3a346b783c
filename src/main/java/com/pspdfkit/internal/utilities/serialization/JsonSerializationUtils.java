package com.pspdfkit.internal.utilities.serialization;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Lists of numbers to JSON arrays and back. */
public final class JsonSerializationUtils {

    private JsonSerializationUtils() {
    }

    /** A null list gives null, which removes the key it is put under. */
    @Nullable
    public static JSONArray toJsonArray(@Nullable List<? extends Number> values) throws JSONException {
        if (values == null) {
            return null;
        }
        final JSONArray array = new JSONArray();
        for (Number value : values) {
            array.put(value);
        }
        return array;
    }

    @NonNull
    public static List<Float> toFloatList(@NonNull JSONArray array) throws JSONException {
        // Sized to the array so the list does not grow while filling.
        final List<Float> values = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // getDouble also parses numeric strings, and any other entry throws. The cast rounds
            // to the nearest float.
            values.add((float) array.getDouble(i));
        }
        return values;
    }

    @NonNull
    public static List<Long> toLongList(@NonNull JSONArray array) throws JSONException {
        final List<Long> values = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Fractions are cut off: 2.9 gives 2.
            values.add(array.getLong(i));
        }
        return values;
    }
}
