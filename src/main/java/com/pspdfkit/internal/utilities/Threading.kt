package com.pspdfkit.internal.utilities

import com.pspdfkit.internal.utilities.threading.PriorityScheduler
import io.reactivex.rxjava3.core.Scheduler

/** Where the SDK's work runs. */
interface Threading {
    /** A new scheduler with its own threads, for work that must run in order off the main thread. */
    fun getNewPriorityScheduler(name: String, threadCount: Int): PriorityScheduler

    /** Scheduler for the SDK's own background work, such as building lists and rendering. */
    fun getBackgroundScheduler(): Scheduler

    /** Scheduler for reading and writing, at the given priority (higher runs sooner). */
    fun getIoScheduler(priority: Int): Scheduler
}
