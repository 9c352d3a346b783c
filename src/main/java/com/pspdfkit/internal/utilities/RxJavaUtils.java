package com.pspdfkit.internal.utilities;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.disposables.Disposable;

/** Helpers for RxJava. */
public final class RxJavaUtils {

    private RxJavaUtils() {
    }

    /**
     * Disposes the disposable if there is one and it isn't disposed yet.
     *
     * @return always null, so that a field can be cleared in the same statement.
     */
    @Nullable
    public static Disposable safelyDispose(@Nullable Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        return null;
    }
}
