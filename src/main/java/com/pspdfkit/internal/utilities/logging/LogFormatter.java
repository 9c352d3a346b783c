package com.pspdfkit.internal.utilities.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/** Formats log messages the same way whatever the device's language. */
public final class LogFormatter {

    private LogFormatter() {
    }

    @NonNull
    public static String format(@NonNull String format, @Nullable Object... args) {
        // Locale.US keeps a dot as the decimal sign and digits in ASCII, so 1.5 never becomes
        // "1,5".
        return String.format(Locale.US, format, args);
    }
}
