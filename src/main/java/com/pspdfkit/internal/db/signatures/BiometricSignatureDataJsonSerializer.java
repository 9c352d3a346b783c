/*
 * Converts BiometricSignatureData to and from a JSONObject that holds pressure points, time
 * points, input method and touch radius under fixed keys. Both directions pass null through as
 * null. A JSONException is logged and then rethrown unchecked through Exceptions.propagate, so
 * callers get a runtime exception instead of a checked one.
 */
package com.pspdfkit.internal.db.signatures;

import com.pspdfkit.internal.utilities.serialization.JsonSerializationUtils;
import com.pspdfkit.internal.utilities.serialization.JsonSerializer;
import com.pspdfkit.signatures.BiometricSignatureData;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.exceptions.Exceptions;

import org.json.JSONException;
import org.json.JSONObject;

public class BiometricSignatureDataJsonSerializer implements JsonSerializer<BiometricSignatureData> {
    /**
     * These key strings are the stored format: renaming one means JSON written earlier no longer
     * has that key, so deserialize silently skips the field.
     */
    private static final String KEY_INPUT_METHOD = "inputMethod";
    private static final String KEY_PRESSURE_POINTS_LIST = "pressurePoints";
    private static final String KEY_TIME_POINTS_LIST = "timePoints";
    private static final String KEY_TOUCH_RADIUS = "touchRadius";

    @Override
    public JSONObject serialize(BiometricSignatureData biometricSignatureData) {
        if (biometricSignatureData == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_PRESSURE_POINTS_LIST, JsonSerializationUtils.toJsonArray(biometricSignatureData.getPressurePoints()));
            jsonObject.put(KEY_TIME_POINTS_LIST, JsonSerializationUtils.toJsonArray(biometricSignatureData.getTimePoints()));
            // With org.json, putting a null value removes the key, so a missing input method
            // leaves no inputMethod entry and deserialize then skips it.
            jsonObject.put(KEY_INPUT_METHOD, biometricSignatureData.getInputMethod() != null ? biometricSignatureData.getInputMethod().name() : null);
            jsonObject.put(KEY_TOUCH_RADIUS, biometricSignatureData.getTouchRadius());
            return jsonObject;
        } catch (JSONException e) {
            PdfLog.e("PSPDFKit.Signatures", e, "Error while serializing biometric signature data.");
            throw Exceptions.propagate(e);
        }
    }

    @Override
    public BiometricSignatureData deserialize(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            BiometricSignatureData.Builder builder = new BiometricSignatureData.Builder();
            // Each field is set only when its key exists, so absent keys keep whatever the Builder
            // defaults to.
            if (jsonObject.has(KEY_PRESSURE_POINTS_LIST)) {
                builder.setPressurePoints(JsonSerializationUtils.toFloatList(jsonObject.getJSONArray(KEY_PRESSURE_POINTS_LIST)));
            }
            if (jsonObject.has(KEY_TIME_POINTS_LIST)) {
                builder.setTimePoints(JsonSerializationUtils.toLongList(jsonObject.getJSONArray(KEY_TIME_POINTS_LIST)));
            }
            if (jsonObject.has(KEY_INPUT_METHOD)) {
                // valueOf needs the exact enum constant name that serialize wrote; an unknown name
                // throws IllegalArgumentException, which the JSONException handler below does not
                // catch.
                builder.setInputMethod(BiometricSignatureData.InputMethod.valueOf(jsonObject.getString(KEY_INPUT_METHOD)));
            }
            if (jsonObject.has(KEY_TOUCH_RADIUS)) {
                // The radius is read back as a JSON double and narrowed to float for the builder.
                builder.setTouchRadius((float) jsonObject.getDouble(KEY_TOUCH_RADIUS));
            }
            return builder.build();
        } catch (JSONException e) {
            PdfLog.e("PSPDFKit.Signatures", e, "Error while deserializing biometric signature data.");
            throw Exceptions.propagate(e);
        }
    }
}
