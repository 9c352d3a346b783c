package com.pspdfkit.internal.utilities.rx;

import androidx.annotation.NonNull;

/** A value that carries nothing, for streams where only the arrival of an item matters. */
public final class Signal {

    /**
     * The only instance, so every item on a signal stream is the same object.
     */
    private static final Signal SIGNAL = new Signal();

    private Signal() {
    }

    @NonNull
    public static Signal signal() {
        return SIGNAL;
    }
}
