/*
 * Wraps an InstantDocumentListener so that each callback is posted to the main looper's queue
 * instead of running on the caller's thread. Every callback passes its arguments on unchanged
 * through one Handler, so the wrapped listener gets them later, in the order they were posted.
 * hashCode and equals delegate to the wrapped listener. A wrapper therefore matches another
 * wrapper around an equal listener, and also the bare listener itself.
 */
package com.pspdfkit.instant.internal.listeners;

import android.os.Handler;
import android.os.Looper;

import com.pspdfkit.instant.document.InstantDocumentState;
import com.pspdfkit.instant.document.InstantPdfDocument;
import com.pspdfkit.instant.exceptions.InstantException;
import com.pspdfkit.instant.listeners.InstantDocumentListener;

/**
 * Ensures that calls on {@link InstantDocumentListener} are always made on the main thread.
 */
public class InstantDocumentListenerMainThreadDelegate implements InstantDocumentListener {

    /**
     * Bound to the main looper, not the constructing thread's looper, so posted runnables always
     * run on the main thread whichever thread builds the delegate.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    
    private final InstantDocumentListener listener;

    public InstantDocumentListenerMainThreadDelegate(final InstantDocumentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthenticationFailed(InstantPdfDocument document, InstantException e) {
        // post returns at once, so the listener is called asynchronously after this method has
        // already returned.
        handler.post(() -> listener.onAuthenticationFailed(document, e));
    }

    @Override
    public void onAuthenticationFinished(final InstantPdfDocument document, final String authenticationToken) {
        handler.post(() -> listener.onAuthenticationFinished(document, authenticationToken));
    }

    @Override
    public void onSyncStarted(final InstantPdfDocument document) {
        handler.post(() -> listener.onSyncStarted(document));
    }

    @Override
    public void onSyncError(final InstantPdfDocument document, final InstantException exception) {
        handler.post(() -> listener.onSyncError(document, exception));
    }

    @Override
    public void onSyncFinished(final InstantPdfDocument document) {
        handler.post(() -> listener.onSyncFinished(document));
    }

    @Override
    public void onDocumentStateChanged(final InstantPdfDocument document, final InstantDocumentState previousState) {
        handler.post(() -> listener.onDocumentStateChanged(document, previousState));
    }

    @Override
    public void onDocumentCorrupted(final InstantPdfDocument document) {
        handler.post(() -> listener.onDocumentCorrupted(document));
    }

    @Override
    public void onDocumentInvalidated(final InstantPdfDocument document) {
        handler.post(() -> listener.onDocumentInvalidated(document));
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a wrapper and its bare listener compare equal, so they must
        // share a hash code.
        return listener.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        // Two instances or this type and its wrapped listener types should be considered equal, so they can be added and removed from listener lists.
        if (this == o) { return true; }

        if (o == null) { return false; }

        if (o instanceof InstantDocumentListenerMainThreadDelegate) {
            // Unwraps the other delegate, so two wrappers around equal listeners compare equal.
            return listener.equals(((InstantDocumentListenerMainThreadDelegate) o).listener);
        } else if (o instanceof InstantDocumentListener) {
            // Compares a plain listener directly against the wrapped one.
            return listener.equals(o);
        } else {
            return false;
        }
    }
}
