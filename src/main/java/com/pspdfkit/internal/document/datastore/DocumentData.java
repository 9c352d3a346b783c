/*
 * Wraps one native key-value data object and exposes typed getters and setters for ints, floats,
 * strings and lists of each. Every method is synchronized on the instance, so calls from different
 * threads run one at a time. Each method that takes a key rejects a null key through Preconditions
 * before calling into the native object. Int and float reads fall back to a default value, while
 * string and list reads return the native result unchanged.
 */
package com.pspdfkit.internal.document.datastore;

import com.pspdfkit.internal.jni.NativeDocumentData;
import com.pspdfkit.internal.jni.NativeDocumentDataStore;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.internal.utilities.Utilities;

import java.util.List;

/**
 * Allows saving and reading a large amount of data to be written and later
 * reopened from the PDF.
 */
public class DocumentData {

    private final NativeDocumentDataStore nativeDataStore;
    private final NativeDocumentData nativeData;

    /**
     * Package-private, so instances are created only by code in this package, which supplies the
     * native store and data objects.
     */
    DocumentData(NativeDocumentDataStore nativeDataStore, NativeDocumentData nativeData) {
        this.nativeDataStore = nativeDataStore;
        this.nativeData = nativeData;
    }

    /** Returns a list of keys for which there is a written value. */
    public synchronized List<String> getKeys() {
        return nativeData.getKeys();
    }

    /** Returns 0 if the key cannot be found. */
    public synchronized int getInt(String key) {
        return getInt(key, 0);
    }

    public synchronized int getInt(String key, int defaultValue) {
        // A null key fails here, before any native call; every keyed method below runs the same
        // check first.
        Preconditions.requireArgumentNotNull(key, "key");

        // The native lookup returns a boxed value, and null, as for a key that cannot be found,
        // selects the default; getInt("missing", 5) therefore returns 5.
        Integer value = nativeData.getInt(key);
        return value != null ? value.intValue() : defaultValue;
    }

    /** Returns 0 if the key cannot be found. */
    public synchronized float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public synchronized float getFloat(String key, float defaultValue) {
        Preconditions.requireArgumentNotNull(key, "key");

        // Same fallback as getInt: a null Float from the native lookup yields defaultValue.
        Float value = nativeData.getFloat(key);
        return value != null ? value.floatValue() : defaultValue;
    }

    public synchronized String getString(String key) {
        Preconditions.requireArgumentNotNull(key, "key");
        // Unlike the int and float getters, this has no default argument and returns the native
        // result as is.
        return nativeData.getString(key);
    }

    public synchronized List<Integer> getIntList(String key) {
        Preconditions.requireArgumentNotNull(key, "key");
        return nativeData.getIntList(key);
    }

    public synchronized List<Float> getFloatList(String key) {
        Preconditions.requireArgumentNotNull(key, "key");
        return nativeData.getFloatList(key);
    }

    public synchronized List<String> getStringList(String key) {
        Preconditions.requireArgumentNotNull(key, "key");
        return nativeData.getStringList(key);
    }

    public synchronized void putString(String key, String value) {
        Preconditions.requireArgumentNotNull(key, "key");
        nativeData.putString(key, value);
    }

    public synchronized void putInt(String key, int value) {
        Preconditions.requireArgumentNotNull(key, "key");
        nativeData.putInt(key, value);
    }

    public synchronized void putFloat(String key, float value) {
        Preconditions.requireArgumentNotNull(key, "key");
        nativeData.putFloat(key, value);
    }

    public synchronized void putStringList(String key, List<String> values) {
        Preconditions.requireArgumentNotNull(key, "key");
        // The list is converted with Utilities.listToArrayList before it reaches the native
        // object, as in the int and float list setters below.
        nativeData.putStringList(key, Utilities.listToArrayList(values));
    }

    public synchronized void putIntList(String key, List<Integer> values) {
        Preconditions.requireArgumentNotNull(key, "key");
        nativeData.putIntList(key, Utilities.listToArrayList(values));
    }

    public synchronized void putFloatList(String key, List<Float> values) {
        Preconditions.requireArgumentNotNull(key, "key");
        nativeData.putFloatList(key, Utilities.listToArrayList(values));
    }

    public synchronized void clearValue(String key) {
        Preconditions.requireArgumentNotNull(key, "key");
        // Acts on the single given key through the native clearKey, whereas clear() takes no key
        // and delegates to the native clear().
        nativeData.clearKey(key);
    }

    public synchronized void clear() {
        nativeData.clear();
    }
}
