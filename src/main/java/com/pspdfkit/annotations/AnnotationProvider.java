package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/** Gives the annotations of a document's pages. */
public interface AnnotationProvider {

    /** Told when annotations are created, changed, removed or reordered. */
    interface OnAnnotationUpdatedListener {

        void onAnnotationCreated(@NonNull Annotation annotation);

        void onAnnotationUpdated(@NonNull Annotation annotation);

        void onAnnotationRemoved(@NonNull Annotation annotation);

        void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder);
    }

    /** The annotations of the page, in their drawing order. */
    @NonNull
    List<Annotation> getAnnotations(int pageIndex);

    /** The annotations of the page, read when subscribed to. */
    @NonNull
    default Observable<List<Annotation>> getAnnotationsAsync(int pageIndex) {
        return Observable.fromCallable(() -> getAnnotations(pageIndex));
    }
}
