package com.pspdfkit.internal.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Helpers for the sources documents are opened from. */
public final class DocumentSourceUtils {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private DocumentSourceUtils() {
    }

    /** The title a source shows: its file name, or null when its address has none. */
    @Nullable
    public static String getTitle(@NonNull Uri source) {
        // The segment comes back decoded, so an escaped space in the address reads as a plain
        // space here.
        return source.getLastPathSegment();
    }
}
