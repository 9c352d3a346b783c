package com.pspdfkit.internal.jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the PDF engine's data of one document in its data store (native code that can't be
 * had here): values by key, kept in memory; a getter gives null for a key that holds no value of
 * its type.
 */
public final class NativeDocumentData {

    private final Map<String, Object> values = new HashMap<>();

    public synchronized ArrayList<String> getKeys() {
        return new ArrayList<>(values.keySet());
    }

    private synchronized <T> T get(String key, Class<T> type) {
        final Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    private synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public Integer getInt(String key) {
        return get(key, Integer.class);
    }

    public Float getFloat(String key) {
        return get(key, Float.class);
    }

    public String getString(String key) {
        return get(key, String.class);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Integer> getIntList(String key) {
        return (ArrayList<Integer>) get(key, IntList.class);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Float> getFloatList(String key) {
        return (ArrayList<Float>) get(key, FloatList.class);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringList(String key) {
        return (ArrayList<String>) get(key, StringList.class);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putIntList(String key, ArrayList<Integer> values) {
        put(key, values == null ? null : new IntList(values));
    }

    public void putFloatList(String key, ArrayList<Float> values) {
        put(key, values == null ? null : new FloatList(values));
    }

    public void putStringList(String key, ArrayList<String> values) {
        put(key, values == null ? null : new StringList(values));
    }

    public synchronized void clearKey(String key) {
        values.remove(key);
    }

    public synchronized void clear() {
        values.clear();
    }

    // Lists are kept by their element type, so a list is given back only as what it was put as.
    private static final class IntList extends ArrayList<Integer> {
        IntList(List<Integer> values) {
            super(values);
        }
    }

    private static final class FloatList extends ArrayList<Float> {
        FloatList(List<Float> values) {
            super(values);
        }
    }

    private static final class StringList extends ArrayList<String> {
        StringList(List<String> values) {
            super(values);
        }
    }
}
