package com.pspdfkit.document.providers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A source of document bytes that are read in parts. */
public interface DataProvider {

    /** What read returns when no data is available. */
    byte[] NO_DATA_AVAILABLE = new byte[0];

    /** The size of the data in bytes, or -1 if it is not known. */
    long getSize();

    /** Reads up to size bytes from offset, or returns NO_DATA_AVAILABLE. */
    @NonNull
    byte[] read(long size, long offset);

    /** A name for the data, such as its file name, or null. */
    @Nullable
    default String getTitle() {
        // A provider that doesn't override this has no title, so callers must expect null.
        return null;
    }
}
