package com.pspdfkit.internal.utilities;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.SingleSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an object that becomes available later. Tasks given before that are queued; every task
 * runs on the main thread, once the object is there.
 */
public class LazyObjectHolder<T> {

    /** A task that needs the object. */
    public interface Task<T> {
        void run(@NonNull T object);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SingleSubject<T> subject = SingleSubject.create();
    private final List<Task<T>> pendingTasks = new ArrayList<>();
    /**
     * Volatile so get() and the posted tasks see the object without taking the lock.
     */
    @Nullable
    private volatile T object;
    private boolean finished;
    @Nullable
    private Consumer<Throwable> asyncErrorHandler;

    /** The object, or null while it isn't available. */
    @Nullable
    public T get() {
        return object;
    }

    @NonNull
    public T getNonNull() {
        final T current = object;
        if (current == null) {
            throw new IllegalStateException("The object is not initialized yet.");
        }
        return current;
    }

    public boolean isInitialized() {
        return object != null;
    }

    /** Gives the object once it is available; fails if the holder is finished before that. */
    @NonNull
    public Single<T> getAsync() {
        return subject.hide();
    }

    /** Makes the object available and schedules the queued tasks. A finished holder ignores this. */
    public synchronized void notifyObjectInitialized(@NonNull T object) {
        // Only the first object counts; later calls, and calls after finish(), are ignored.
        if (finished || this.object != null) {
            return;
        }
        this.object = object;
        // Queued tasks are always posted, never run here, even on the main thread. They keep the
        // order they were queued in and don't run inside this lock.
        for (Task<T> task : pendingTasks) {
            schedule(task);
        }
        pendingTasks.clear();
        subject.onSuccess(object);
    }

    public void execute(@NonNull Task<T> task) {
        execute(task, false);
    }

    /**
     * Runs the task with the object: at once when the object is there and this is the main
     * thread, unless forceSchedule is set; posted to the main thread otherwise. Before the object
     * is there the task is queued.
     */
    public synchronized void execute(@NonNull Task<T> task, boolean forceSchedule) {
        if (finished) {
            return;
        }
        final T current = object;
        if (current == null) {
            pendingTasks.add(task);
        } else if (!forceSchedule && Looper.myLooper() == Looper.getMainLooper()) {
            // A task run inline holds this holder's lock while it runs.
            run(task, current);
        } else {
            schedule(task);
        }
    }

    /** Sets the handler that gets the errors of tasks; without one they are thrown. */
    public void setAsyncErrorHandler(@Nullable Consumer<Throwable> errorHandler) {
        this.asyncErrorHandler = errorHandler;
    }

    /** Drops the queued tasks and runs no more; a pending {@link #getAsync()} fails. */
    public synchronized void finish() {
        finished = true;
        pendingTasks.clear();
        if (object == null) {
            // Only when no object was given; once the object was available, getAsync keeps
            // succeeding after finish().
            subject.onError(new IllegalStateException("The object holder was finished before the object was available."));
        }
    }

    private void schedule(@NonNull Task<T> task) {
        mainHandler.post(() -> {
            final T current = object;
            // Checked again when the post runs, so a finish() in between drops the task.
            if (current != null && !finished) {
                run(task, current);
            }
        });
    }

    private void run(@NonNull Task<T> task, @NonNull T current) {
        try {
            task.run(current);
        } catch (RuntimeException e) {
            // Without a handler the error escapes to the caller of execute, or to the main looper
            // for a posted task.
            if (asyncErrorHandler == null) {
                throw e;
            }
            try {
                asyncErrorHandler.accept(e);
            } catch (Throwable ignored) {
                // The error handler's own failure is not reported further.
            }
        }
    }
}
