package com.pspdfkit.internal.utilities;

import androidx.annotation.Nullable;

/** String helpers. */
public final class StringUtils {

    private StringUtils() {
    }

    /** Whether both are null or equal. */
    public static boolean equals(@Nullable String first, @Nullable String second) {
        // Example: null and null give true; null and "a" give false.
        return first == null ? second == null : first.equals(second);
    }
}
