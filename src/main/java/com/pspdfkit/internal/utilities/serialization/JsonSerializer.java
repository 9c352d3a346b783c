package com.pspdfkit.internal.utilities.serialization;

import org.json.JSONObject;

/** Turns a value into a JSON object and back. */
public interface JsonSerializer<T> {
    /**
     * serialize and deserialize are meant as inverses: deserializing a serialized value gives it
     * back.
     */
    JSONObject serialize(T value);

    T deserialize(JSONObject jsonObject);
}
