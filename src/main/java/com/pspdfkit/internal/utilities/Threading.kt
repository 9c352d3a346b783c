package com.pspdfkit.internal.utilities

import io.reactivex.rxjava3.core.Scheduler

/** Where the SDK's work runs. */
interface Threading {
    /** Scheduler for the SDK's own background work, such as building lists and rendering. */
    fun getBackgroundScheduler(): Scheduler

    /** Scheduler for reading and writing, at the given priority (higher runs sooner). */
    fun getIoScheduler(priority: Int): Scheduler
}
