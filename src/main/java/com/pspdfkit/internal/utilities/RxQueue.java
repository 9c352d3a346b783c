package com.pspdfkit.internal.utilities;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/** A queue of events: what is posted goes to whoever subscribes to {@link #queue()} at the time. */
public class RxQueue<T> {

    /**
     * Serialized so that post may be called from several threads. Events posted with no subscriber
     * are dropped.
     */
    private final Subject<T> subject = PublishSubject.<T>create().toSerialized();

    public void post(@NonNull T event) {
        subject.onNext(event);
    }

    @NonNull
    public Observable<T> queue() {
        return subject;
    }
}
