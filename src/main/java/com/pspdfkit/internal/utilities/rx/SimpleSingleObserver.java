package com.pspdfkit.internal.utilities.rx;

import androidx.annotation.NonNull;

import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

/** A single's observer, and the disposable of its subscription, that only needs the result: errors are logged. */
public abstract class SimpleSingleObserver<T> extends DisposableSingleObserver<T> {

    @Override
    public void onError(@NonNull Throwable e) {
        // The error ends here once logged; a subclass overrides onError to react to it. onSuccess
        // is left to the subclass.
        PdfLog.e("PSPDFKit", e, "Operation failed.");
    }
}
