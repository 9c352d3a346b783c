package com.pspdfkit.internal.utilities

import com.pspdfkit.internal.utilities.threading.PriorityScheduler
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** Runs the SDK's work on Android's threads. */
internal class AndroidThreading : Threading {
    override fun getNewPriorityScheduler(name: String, threadCount: Int) = PriorityScheduler(name, threadCount)

    /**
     * RxJava's computation pool is sized to the CPU cores, so blocking work belongs on the I/O
     * scheduler.
     */
    override fun getBackgroundScheduler(): Scheduler = Schedulers.computation()

    // RxJava's I/O pool has no priorities; every priority shares it.
    override fun getIoScheduler(priority: Int): Scheduler = Schedulers.io()
}
