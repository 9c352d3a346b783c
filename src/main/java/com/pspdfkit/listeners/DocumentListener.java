package com.pspdfkit.listeners;

import androidx.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;

/** Told about a shown document: when it has loaded and when its current page changes. */
public interface DocumentListener {

    default void onDocumentLoaded(@NonNull PdfDocument document) {
    }

    default void onPageChanged(@NonNull PdfDocument document, int pageIndex) {
    }
}
