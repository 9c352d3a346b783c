package com.pspdfkit.internal.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.R;

import com.pspdfkit.exceptions.InvalidThemeException;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Predicate;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class Utilities {

    private static final String LOG_TAG = "PSPDFKit.Internal.Utilities";

    /**
     * Interface used to search for a given key inside a List.
     */
    public interface KeyComparator<T> {
        /**
         * Compares its two arguments for order.  Returns a negative integer,
         * zero, or a positive integer as the first argument is less than, equal
         * to, or greater than the second (here the key).
         *
         * @param o1 The first object to compare.
         * @param o2 The key to compare.
         */
        int compare(T o1, int o2);
    }

    private static AtomicBoolean isRunningTest;

    /**
     * Closes a closeable handling all exceptions the best, simplest and safest way.
     * It can handle RuntimeExceptions and checked exception all in the same manner.
     * 
     * @param closeable The closable object to close.
     */
    public static void safelyClose(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
                PdfLog.i(LOG_TAG, "Awaiting for safe closing failed and the exception was ignored.");
            }
        }
    }

    /**
     * @throws IllegalArgumentException when illegal rotation occurs.
     */
    public static void checkPageRotationIsAllowed(final int rotation) {
        // Only the four quarter-turn values pass; anything else, including negatives such as -90
        // or 360, throws.
        if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
            final String rotationNotAllowedMessage = "Illegal page rotation: %d. Page rotation may be one the following: %d, %d, %d, %d";
            final String message = String.format(rotationNotAllowedMessage, rotation, 0, 90, 180, 270);
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * @return The first element of a list, or null if the list is empty.
     */
    public static <T> T firstOrNull(final List<T> list) {
        if (list == null) {
            return null;
        }
        // An empty list returns null, so a null result cannot tell an empty list from a list whose
        // first item is null.
        if (list.size() < 1) {
            return null;
        }
        return list.get(0);
    }

    /**
     * @return The item with the passed position, or null if the list doesn't have enough items.
     */
    public static <T> T itemOrNull(final List<T> list, final int index) {
        if (list == null) {
            return null;
        }
        // Only the upper bound is checked here; an index equal to or past size() returns null.
        if (list.size() <= index) {
            return null;
        }
        return list.get(index);
    }

    /**
     * @return A conversion to HashSet. Faster than HashSet(Collection c), since it will only copy the values
     * if the set isn't already a HashSet.
     */
    public static <T> HashSet<T> setToHashSet(final Set<T> list) {
        if (list == null) {
            return null;
        }
        // An existing HashSet is returned as the same instance, so changes made by the caller also
        // change the passed set.
        if (list instanceof HashSet) {
            return (HashSet<T>) list;
        }
        return new HashSet<>(list);
    }

    /**
     * Adds flag to set or deletes from depending on setOn.
     *
     * @param set - Set of E.
     * @param element - Element of set.
     * @param setOn - Determine either set on (true) or set off (false)
     * @param <T> Enum type.
     */
    public static <T extends Enum<T>> void setFlag(EnumSet<T> set, T element, final boolean setOn) {
        if(setOn) {
            // The contains checks only skip the EnumSet call; the resulting set is the same either
            // way.
            if(set.contains(element)) return;
            set.add(element);
        } else {
            if(!set.contains(element)) return;
            set.remove(element);
        }
    }

    /**
     * @return A conversion to ArrayList. Faster than ArrayList(Collection c), since it will only copy the values
     * if the list isn't already an ArrayList.
     */
    public static <T> ArrayList<T> listToArrayList(final List<T> list) {
        if (list == null) {
            return null;
        }
        // An existing ArrayList is returned as the same instance, not a copy.
        if (list instanceof ArrayList) {
            return (ArrayList<T>) list;
        }
        return new ArrayList<>(list);
    }

    /**
     * Converts the passed item into a singleton list. If the item is null, null is returned.
     */
    public static <T> ArrayList<T> toArrayList(final T item) {
        if (item == null) {
            return null;
        }
        final ArrayList<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    /**
     * @return The passed list of boxed integers as an int array.
     */
    public static int[] toPrimitiveArray(final List<Integer> listWithBoxedIntegers) {
        if (listWithBoxedIntegers == null) {
            return null;
        }
        final int[] result = new int[listWithBoxedIntegers.size()];
        int idx = 0;
        for (final Integer item : listWithBoxedIntegers) {
            // Unboxing a null element throws a NullPointerException.
            result[idx++] = item;
        }
        return result;
    }

    /**
     * @return The passed array of boxed floats as a float array.
     */
    public static float[] toPrimitiveArray(final Float[] boxedArrayWithFloats) {
        if (boxedArrayWithFloats == null) {
            return null;
        }
        final float[] result = new float[boxedArrayWithFloats.length];
        for (int i = 0; i < boxedArrayWithFloats.length; ++i) {
            // Unboxing a null element throws a NullPointerException.
            result[i] = boxedArrayWithFloats[i];
        }
        return result;
    }

    /**
     * @return The passed array of boxed longs as a long array.
     */
    public static long[] toPrimitiveArray(final Long[] boxedArrayWithLongs) {
        if (boxedArrayWithLongs == null) {
            return null;
        }
        final long[] result = new long[boxedArrayWithLongs.length];
        for (int i = 0; i < boxedArrayWithLongs.length; ++i) {
            // Unboxing a null element throws a NullPointerException.
            result[i] = boxedArrayWithLongs[i];
        }
        return result;
    }

    /**
     * @return The passed array of floats as an array of boxed floats.
     */
    public static Float[] toBoxedArray(final float[] arrayWithFloats) {
        if (arrayWithFloats == null) {
            return null;
        }
        final Float[] result = new Float[arrayWithFloats.length];
        for (int i = 0; i < arrayWithFloats.length; ++i) {
            result[i] = arrayWithFloats[i];
        }
        return result;
    }

    /**
     * @return The passed array of longs as an array of boxed longs.
     */
    public static Long[] toBoxedArray(final long[] arrayWithLongs) {
        if (arrayWithLongs == null) {
            return null;
        }
        final Long[] result = new Long[arrayWithLongs.length];
        for (int i = 0; i < arrayWithLongs.length; ++i) {
            result[i] = arrayWithLongs[i];
        }
        return result;
    }

    /**
     * @return The passed array of ints as a list.
     */
    public static List<Integer> toBoxedList(final int[] arrayWithInts) {
        if (arrayWithInts == null) {
            return null;
        }
        final List<Integer> result = new ArrayList<>(arrayWithInts.length);
        for (int anInt : arrayWithInts) {
            result.add(anInt);
        }
        return result;
    }

    /**
     * @return Each integer of the passed list as floats in a new list.
     */
    public static List<Float> toFloatList(List<Long> boxedNumbers) {
        if (boxedNumbers == null) {
            return null;
        }

        List<Float> resultList = new ArrayList<>(boxedNumbers.size());
        for (Long number : boxedNumbers) {
            // Long to float can round large values; floats hold integers exactly only up to 2^24.
            resultList.add(number.floatValue());
        }
        return resultList;
    }

    /**
     * @return Each integer of the passed list normalized to the values of the first item (value = value - firstValue),
     *              or null if the list is null.
     */
    public static List<Long> normalize(List<Long> list) {
        if (list == null) {
            return null;
        }

        final List<Long> listWithNormalizedValues = new ArrayList<>(list.size());
        // An empty input gives an empty list, not null.
        if (list.size() > 0) {
            // For example, [100, 105, 130] becomes [0, 5, 30].
            final long startValue = list.get(0);
            for (int i = 0; i < list.size(); ++i) {
                listWithNormalizedValues.add(list.get(i) - startValue);
            }
        }
        return listWithNormalizedValues;
    }

    /**
     * @return Provides a non-null list. If a null value is passed, will return Collections.emptyList(),
     * otherwise the original list is returned.
     */
    public static <T> List<T> listOrEmpty(final List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    /**
     * @return Provides a list copy or null if the list is null.
     */
    public static <T> List<T> copyOrNull(final List<T> list) {
        return list == null ? null : new ArrayList<>(list);
    }

    /**
     * Creates an unmodifiable HashMap from a collection of {@link MapEntry}.
     */
    @SafeVarargs
    public static <K, V> Map<K, V> unmodifiableMap(final MapEntry<K, V>... entries) {
        // Duplicate keys are kept last-wins, since later puts overwrite earlier ones.
        final Map<K, V> resultMap = new HashMap<>(entries.length);

        for (final MapEntry<K, V> entry : entries) {
            resultMap.put(entry.key, entry.value);
        }

        return Collections.unmodifiableMap(resultMap);
    }

    /**
     * @return Converts the map to a hashmap. If the passed map is a hashmap, it will be returned as is.
     */
    public static <K, V> HashMap<K, V> mapToHashMap(Map<K, V> map) {
        if (map == null) {
            return null;
        }
        // An existing HashMap is returned as the same instance, not a copy.
        if (map instanceof HashMap) {
            return (HashMap<K, V>) map;
        }
        return new HashMap<K, V>(map);
    }

    /**
     * Searches the specified list for the specified key using the binary search algorithm.
     * The list must be sorted into ascending order according to the specified comparator.
     * Otherwise, the results are undefined. If the list contains multiple elements equal to
     * the specified key, there is no guarantee which one will be found.
     * The comparator will be invoked with the list elements as first argument and the key as
     * the second argument.
     * <p/>
     * If the list does not implement {@link java.util.RandomAccess}, a manual search will be performed.
     *
     * @param list       The list to be searched.
     * @param key        The key to be searched for.
     * @param comparator The comparator by which the list is speected to be ordered.
     * @return The position of the search key, if it is contained in the list;
     *         otherwise, <tt>(-(<i>insertion point</i>) - 1)</tt>.  The
     *         <i>insertion point</i> is defined as the point at which the
     *         key would be inserted into the list: the index of the first
     *         element greater than the key, or <tt>list.size()</tt> if all
     *         elements in the list are less than the specified key.  Note
     *         that this guarantees that the return value will be &gt;= 0 if
     *         and only if the key is found.
     */
    public static <T> int binarySearchForKey(final List<T> list, final int key, final KeyComparator<T> comparator) {
        // -1 encodes insertion point 0, matching the encoding used for the other misses.
        if (list.isEmpty()) {
            return -1;
        }

        // Without random access, get(mid) may walk the list on each call, so a linear scan is used
        // instead. It stops at the first element greater than the key.
        if (!(list instanceof RandomAccess)) {
            final ListIterator<T> iterator = list.listIterator();

            while (iterator.hasNext()) {
                final T element = iterator.next();
                final int compare = comparator.compare(element, key);

                if (compare == 0) {
                    // After next(), previousIndex() is the index of the element just compared.
                    return iterator.previousIndex();

                } else if (compare > 0) {
                    // The current element is the first one greater than the key, so its index is
                    // the insertion point.
                    return -iterator.previousIndex() - 1;
                }
            }

            // Every element was smaller than the key, so the insertion point is size().
            return -list.size() - 1;

        } else {
            int low = 0;
            int high = list.size() - 1;
            int compare = 1;
            int mid = 0;

            while (low <= high) {
                // The unsigned shift keeps the midpoint correct even if low + high overflows int.
                mid = (low + high) >>> 1;
                final T midElement = list.get(mid);
                compare = comparator.compare(midElement, key);

                if (compare < 0) {
                    low = mid + 1;

                } else if (compare == 0) {
                    return mid;

                } else {
                    high = mid - 1;
                }
            }

            // mid is the last probed index. If it compared smaller than the key, the insertion
            // point is mid + 1, otherwise it is mid. With keys [10, 20, 30], key 25 ends on mid 2
            // (30 > 25) and returns -3, meaning insertion point 2. Key 35 ends on mid 2 (30 < 35)
            // and returns -4, meaning insertion point 3.
            return -mid - ((compare <= 0) ? 2 : 1);
        }
    }

    /**
     * Removes the first occurence of a specific element from a collection that evaluates to true within a given
     * predicate.
     *
     * @param predicate the predicate that will be used to check if an element should be removed
     * @return true if the item was removed, false if it wasn't found.
     */
    public static <T> boolean removeIf(final Collection<? extends T> collection, final Predicate<? super T> predicate) {
        // Stops after the first match, so any later matching elements stay in the collection.
        for (final Iterator<? extends T> it = collection.iterator(); it.hasNext(); ) {
            try {
                if (predicate.test(it.next())) {
                    it.remove();
                    return true;
                }
            } catch(Throwable err) {
               // Predicate.test may throw checked exceptions; propagate rethrows them as
               // unchecked.
               throw Exceptions.propagate(err);
            }
        }
        return false;
    }

    /**
     * Checks if the object is equal to the provided other object using {@link Object#equals(Object)}.
     * Correctly handles cases when one of the values is null.
     */
    public static boolean equals(final Object object, final Object other) {
        // The identity check also covers both values being null.
        return object == other || (object != null && object.equals(other));
    }

    /**
     * Checks if the two provided strings are equal using {@link String#equals(Object)} but correctly
     * handles the cases where one of both of the two strings are empty.
     */
    public static boolean stringsEquals(final String string1, final String string2) {
        // null and "" count as equal here; any other pair needs String.equals.
        return (TextUtils.isEmpty(string1) && TextUtils.isEmpty(string2)) || (string1 != null && string1.equals(string2));
    }

    /**
     * Returns the last element in the set's iteration order, which depends on the Set
     * implementation. An empty set returns defaultValue. Takes linear time because every element
     * is visited.
     */
    public static <T> T getLastElementOrDefault(Set<T> set, T defaultValue) {
        if (set.isEmpty()) {
            return defaultValue;
        }

        Iterator<T> iterator = set.iterator();
        T element = iterator.next();

        while (iterator.hasNext()) {
            element = iterator.next();
        }
        return element;
    }

    /**
     * Throws InvalidThemeException unless the context's theme disables the window action bar and
     * title, and also defines all three AppCompat color attributes.
     */
    public static void checkForValidTheme(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.AppCompatTheme);

        // The defaults make a theme that leaves these attributes unset fail the check.
        final boolean windowActionBar = typedArray.getBoolean(R.styleable.AppCompatTheme_windowActionBar, true);
        final boolean windowNoTitle = typedArray.getBoolean(R.styleable.AppCompatTheme_windowNoTitle, false);

        // Both conditions must hold: windowActionBar false and windowNoTitle true.
        if (windowActionBar || !windowNoTitle) {
            throw new InvalidThemeException(
                    "The theme used by the provided context does not disable the decor window action bar. " +
                            "Please use a theme that sets 'windowActionBar' to false and 'windowNoTitle' to true (e.g. Theme.AppCompat.NoActionBar) " +
                            "or define those values in your custom theme and apply it to the context."
            );
        }

        boolean hasColors = typedArray.hasValue(R.styleable.AppCompatTheme_colorPrimary) &&
                typedArray.hasValue(R.styleable.AppCompatTheme_colorPrimaryDark) &&
                typedArray.hasValue(R.styleable.AppCompatTheme_colorAccent);

        if (!hasColors) {
            throw new InvalidThemeException(
                    "The theme used by the provided context does not specify values for theme color attributes. " +
                            "Please use a Theme.AppCompat.NoActionBar theme and define your colors " +
                            "for the colorPrimary, colorPrimaryDark, and colorAccent attributes.");
        }

        // recycle is reached only when both checks pass.
        typedArray.recycle();
    }

    /**
     * Immutable key/value pair used to build maps through unmodifiableMap.
     */
    public static class MapEntry<K,V> {
        public final K key;
        public final V value;

        public static <K, V> MapEntry<K, V> put(K key, V value) {
            return new MapEntry<K, V>(key, value);
        }

        public MapEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * The result is computed once and cached. synchronized keeps concurrent first calls from
     * racing on the lazy initialization.
     */
    public synchronized static boolean isRunningTest() {
        if (isRunningTest == null) {
            boolean result = false;

            try {
                // Returns true whenever the Espresso class can be loaded in this process.
                Class.forName("androidx.test.espresso.Espresso");
                result = true;
            } catch (ClassNotFoundException e) {
                result = false;
            }

            isRunningTest = new AtomicBoolean(result);
        }

        return isRunningTest.get();
    }

    public static boolean isRobolectric() {
        // Objects.equals tolerates a null Build.DEVICE.
        return Objects.equals(Build.DEVICE, "robolectric");
    }

}
