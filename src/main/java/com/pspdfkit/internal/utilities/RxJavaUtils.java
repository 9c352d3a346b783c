package com.pspdfkit.internal.utilities;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.disposables.Disposable;

public final class RxJavaUtils {

    private RxJavaUtils() {
    }

    /**
     * Disposes the subscription if there is one.
     *
     * @return always null, for clearing the field that held it.
     */
    @Nullable
    public static Disposable safelyDispose(@Nullable Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
        return null;
    }
}
