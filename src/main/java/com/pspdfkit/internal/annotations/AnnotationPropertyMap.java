package com.pspdfkit.internal.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An annotation's properties by field ({@link AnnotationPropertyInfo}), with the fields changed
 * since they were last written to the engine; a removed field stays dirty and absent.
 */
public class AnnotationPropertyMap {

    private final Map<Integer, Object> values = new HashMap<>();
    /**
     * The field order follows the first change, and a field changed twice appears once.
     */
    private final Set<Integer> dirtyFields = new LinkedHashSet<>();

    public synchronized void put(int field, @Nullable Object value) {
        if (value == null) {
            // Removing an absent field leaves nothing dirty. Removing a present one marks it
            // dirty, so the deletion reaches the engine.
            if (values.remove(field) != null) {
                dirtyFields.add(field);
            }
        } else if (!value.equals(values.put(field, value))) {
            dirtyFields.add(field);
        }
    }

    /** A copy of the properties as set, by field. */
    @NonNull
    public synchronized Map<Integer, Object> toMap() {
        return new HashMap<>(values);
    }

    public synchronized boolean containsKey(int field) {
        return values.containsKey(field);
    }

    @NonNull
    public synchronized Set<Integer> getDirtyFields() {
        // This is a copy, so callers can iterate it while other threads change the map.
        return new LinkedHashSet<>(dirtyFields);
    }

    public synchronized boolean isDirty() {
        return !dirtyFields.isEmpty();
    }

    /** Called once the dirty fields were written. */
    public synchronized void clearDirtyFields() {
        dirtyFields.clear();
    }

    @Nullable
    public synchronized <T> T get(int field, @NonNull Class<T> type) {
        final Object value = values.get(field);
        // A value of another type reads as null, the same as an absent field. For example, an
        // Integer stored in a field read with getFloat gives null.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    @NonNull
    public <T> T get(int field, @NonNull Class<T> type, @NonNull T defaultValue) {
        final T value = get(field, type);
        return value != null ? value : defaultValue;
    }

    @Nullable
    public Integer getInteger(int field) {
        return get(field, Integer.class);
    }

    @NonNull
    public Integer getInteger(int field, int defaultValue) {
        return get(field, Integer.class, defaultValue);
    }

    @Nullable
    public Float getFloat(int field) {
        return get(field, Float.class);
    }

    public float getFloat(int field, float defaultValue) {
        return get(field, Float.class, defaultValue);
    }

    public boolean getBoolean(int field, boolean defaultValue) {
        return get(field, Boolean.class, defaultValue);
    }

    @Nullable
    public String getString(int field) {
        return get(field, String.class);
    }

    @Nullable
    public Date getDate(int field) {
        return get(field, Date.class);
    }
}
