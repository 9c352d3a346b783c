package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import java.util.EnumSet;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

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

    /** The annotations of the types on the pages from pageIndex on (pageCount of them), read in the background. */
    @NonNull
    default Observable<Annotation> getAllAnnotationsOfTypeAsync(@NonNull EnumSet<AnnotationType> types, int pageIndex, int pageCount) {
        // The second argument of range is a count, not a last index. concatMapIterable keeps the
        // pages in order, and the reading runs on the io scheduler.
        return Observable.range(pageIndex, pageCount)
                .concatMapIterable(this::getAnnotations)
                .filter(annotation -> types.contains(annotation.getType()))
                .subscribeOn(Schedulers.io());
    }

    /** The annotations of the page, read when subscribed to. */
    @NonNull
    default Observable<List<Annotation>> getAnnotationsAsync(int pageIndex) {
        // No scheduler is set here, so the pages are read on whatever thread subscribes.
        return Observable.fromCallable(() -> getAnnotations(pageIndex));
    }
}
