package com.pspdfkit.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Supplier;

/** The SDK's logger: messages are formatted with their arguments and go to the Android log. */
public final class PdfLog {

    private PdfLog() {
    }

    /** A verbose message, made only when verbose logging is on for the tag. */
    public static void v(@NonNull String tag, @NonNull Supplier<String> message) {
        // The supplier runs only when VERBOSE is loggable for the tag, so costly messages are
        // never built otherwise.
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, message.get());
        }
    }

    public static void d(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void d(@NonNull String tag, @Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        // Passing the throwable to Log puts its stack trace in the log.
        Log.d(tag, format(message, args), throwable);
    }

    public static void v(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
        // Unlike the supplier overload, this formats the message even when verbose logging is off.
        Log.v(tag, format(message, args));
    }

    public static void i(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void w(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void e(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
        Log.e(tag, format(message, args));
    }

    public static void e(@NonNull String tag, @Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        Log.e(tag, format(message, args), throwable);
    }

    private static String format(String message, Object... args) {
        // With no arguments the message is logged as is, so a lone "%" in it does not make
        // String.format throw.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
