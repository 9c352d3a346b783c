package com.pspdfkit.document;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeDocument;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.utilities.PSPDFKitInitializationUtils;

import java.io.File;
import java.io.IOException;

/** Opens PDF documents. */
public final class PdfDocumentLoader {

    private PdfDocumentLoader() {
    }

    /**
     * Opens the PDF file at the uri (a file uri or a plain path), initializing the SDK first if
     * that hasn't happened yet.
     */
    @NonNull
    public static PdfDocument openDocument(@NonNull Context context, @NonNull Uri uri) throws IOException {
        // Runs before the native open, which needs the SDK set up.
        PSPDFKitInitializationUtils.checkInitialization(context);
        // Only the uri's path is used; its scheme plays no part.
        final File file = new File(uri.getPath());
        // A file the app can't write is opened read-only.
        return new InternalPdfDocument(uri, NativeDocument.open(file), !file.canWrite());
    }
}
