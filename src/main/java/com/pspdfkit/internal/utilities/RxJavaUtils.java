package com.pspdfkit.internal.utilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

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

    /** Like {@link #safelyDispose(Disposable)}, running the action when it disposes the disposable. */
    @Nullable
    public static Disposable safelyDispose(@Nullable Disposable disposable, @NonNull Action onDisposed) {
        if (disposable != null && !disposable.isDisposed()) {
            // The action runs only when this call disposed the disposable, not for null or already
            // disposed ones.
            disposable.dispose();
            try {
                onDisposed.run();
            } catch (Throwable e) {
                // Action.run may throw checked exceptions; they are wrapped so this method needs
                // no throws clause.
                throw new RuntimeException(e);
            }
        }
        return null;
    }
}
