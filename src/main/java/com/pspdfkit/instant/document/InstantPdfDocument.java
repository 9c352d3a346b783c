package com.pspdfkit.instant.document;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.pspdfkit.instant.internal.annotations.InstantAnnotationProviderImpl;
import com.pspdfkit.instant.internal.server.CommentsServer;
import com.pspdfkit.internal.jni.NativeDocument;
import com.pspdfkit.internal.model.InternalPdfDocument;

/** A document synced through the comments service: its annotations carry comments kept by the server. */
public class InstantPdfDocument extends InternalPdfDocument {

    @NonNull private final InstantAnnotationProviderImpl annotationProvider;

    public InstantPdfDocument(@NonNull Uri source, @NonNull NativeDocument nativeDocument, boolean readOnly,
                              @NonNull CommentsServer server, @NonNull String documentId) {
        super(source, nativeDocument, readOnly);
        // Built only after the super constructor has run. If the superclass asks for the
        // annotation provider while it is constructing, this override returns null.
        this.annotationProvider = new InstantAnnotationProviderImpl(this, nativeDocument, server, documentId);
    }

    @NonNull
    @Override
    public InstantAnnotationProviderImpl getAnnotationProvider() {
        // Overridden with the narrower type, so callers reach the comment methods without a cast.
        return annotationProvider;
    }
}
