package com.pspdfkit.internal.utilities;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reading files and content URIs. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Opens the URI for reading through the context's content resolver. */
    @NonNull
    public static InputStream openInputStream(@NonNull Context context, @NonNull Uri uri) throws IOException {
        final InputStream inputStream = context.getContentResolver().openInputStream(uri);
        // Some providers make the content resolver return null instead of throwing. This becomes
        // an IOException, so callers handle a single failure path.
        if (inputStream == null) {
            throw new IOException("Could not open " + uri);
        }
        return inputStream;
    }

    /** Reads the stream to its end. */
    @NonNull
    public static byte[] readToArray(@NonNull InputStream inputStream) throws IOException {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int read;
        // Only -1 marks the end; a short read just continues. The stream is not closed here.
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        return outputStream.toByteArray();
    }
}
