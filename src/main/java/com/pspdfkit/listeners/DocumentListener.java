package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;

/** Told about a shown document: when it has loaded, when its current page changes and when a page is tapped. */
public interface DocumentListener {

    /**
     * Every callback defaults to doing nothing, so implementations override only the ones they
     * need.
     */
    default void onDocumentLoaded(@NonNull PdfDocument document) {
    }

    default void onPageChanged(@NonNull PdfDocument document, int pageIndex) {
    }

    /**
     * A tap on a page: at the point given in PDF coordinates, or on the annotation, if any.
     *
     * @return {@code true} if the tap is consumed and nothing else should handle it.
     */
    default boolean onPageClick(@NonNull PdfDocument document, int pageIndex, @Nullable MotionEvent event,
                                @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        // By default the tap is not consumed.
        return false;
    }
}
