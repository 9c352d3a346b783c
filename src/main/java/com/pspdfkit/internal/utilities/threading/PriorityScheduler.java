package com.pspdfkit.internal.utilities.threading;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** A pool of named threads whose tasks run at the thread priority they are scheduled with. */
public class PriorityScheduler {

    @NonNull
    private final ExecutorService executor;

    public PriorityScheduler(@NonNull String name, int threadCount) {
        // Threads of one scheduler are numbered name-1, name-2 and so on.
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(threadCount, runnable -> {
            final Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        });
    }

    /** A scheduler whose tasks run at the given thread priority (Thread.MIN_PRIORITY to MAX_PRIORITY). */
    @NonNull
    public Scheduler priority(int priority) {
        return Schedulers.from(runnable -> executor.execute(() -> {
            // Pool threads are shared by every priority this scheduler hands out, so each task
            // sets its own. Values outside 1 to 10 throw IllegalArgumentException.
            Thread.currentThread().setPriority(priority);
            runnable.run();
        }));
    }

    /** Lets the running and queued tasks finish, and accepts no new ones. */
    public void shutdown() {
        executor.shutdown();
    }

    /** Stops the scheduler, waiting up to the timeout for the running task to finish. */
    public void awaitShutdown(long timeoutMs) {
        // Unlike shutdown, this interrupts running tasks and drops queued ones.
        executor.shutdownNow();
        try {
            executor.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller still sees it.
            Thread.currentThread().interrupt();
        }
    }
}
