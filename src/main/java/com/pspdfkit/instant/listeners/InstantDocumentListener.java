package com.pspdfkit.instant.listeners;

import androidx.annotation.NonNull;

import com.pspdfkit.instant.document.InstantDocumentState;
import com.pspdfkit.instant.document.InstantPdfDocument;
import com.pspdfkit.instant.exceptions.InstantException;

/** Told about the authentication, syncing and state of a document synced through the comments service. */
public interface InstantDocumentListener {

    void onAuthenticationFailed(@NonNull InstantPdfDocument document, @NonNull InstantException exception);

    /**
     * Receives the token that the finished authentication produced.
     */
    void onAuthenticationFinished(@NonNull InstantPdfDocument document, @NonNull String authenticationToken);

    void onSyncStarted(@NonNull InstantPdfDocument document);

    /**
     * A failed sync reports its cause here as an InstantException.
     */
    void onSyncError(@NonNull InstantPdfDocument document, @NonNull InstantException exception);

    void onSyncFinished(@NonNull InstantPdfDocument document);

    /**
     * Receives the state the document had before the change, not the new one.
     */
    void onDocumentStateChanged(@NonNull InstantPdfDocument document, @NonNull InstantDocumentState previousState);

    void onDocumentCorrupted(@NonNull InstantPdfDocument document);

    void onDocumentInvalidated(@NonNull InstantPdfDocument document);
}
