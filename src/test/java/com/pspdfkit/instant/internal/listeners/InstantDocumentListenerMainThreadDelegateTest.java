package com.pspdfkit.instant.internal.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pspdfkit.instant.document.InstantDocumentState;
import com.pspdfkit.instant.document.InstantPdfDocument;
import com.pspdfkit.instant.exceptions.InstantException;
import com.pspdfkit.instant.listeners.InstantDocumentListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstantDocumentListenerMainThreadDelegateTest {

    /** Keeps the thread each sync error arrived on. */
    private static class Listener implements InstantDocumentListener {
        Thread thread;
        InstantException error;

        @Override public void onSyncError(InstantPdfDocument document, InstantException exception) {
            thread = Thread.currentThread();
            error = exception;
        }
        @Override public void onAuthenticationFailed(InstantPdfDocument document, InstantException exception) { }
        @Override public void onAuthenticationFinished(InstantPdfDocument document, String authenticationToken) { }
        @Override public void onSyncStarted(InstantPdfDocument document) { }
        @Override public void onSyncFinished(InstantPdfDocument document) { }
        @Override public void onDocumentStateChanged(InstantPdfDocument document, InstantDocumentState previousState) { }
        @Override public void onDocumentCorrupted(InstantPdfDocument document) { }
        @Override public void onDocumentInvalidated(InstantPdfDocument document) { }
    }

    @Test
    public void aCallbackFromAnotherThreadArrivesOnTheMainThreadAndTheDelegateEqualsItsListener() throws Exception {
        final Listener listener = new Listener();
        final InstantDocumentListenerMainThreadDelegate delegate = new InstantDocumentListenerMainThreadDelegate(listener);
        final InstantException error = new InstantException("offline");
        final Thread sync = new Thread(() -> delegate.onSyncError(null, error));
        sync.start();
        sync.join();
        assertNull(listener.thread);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), listener.thread);
        assertEquals(error, listener.error);

        // A delegate stands for the listener it wraps in listener lists.
        assertTrue(delegate.equals(listener));
        assertEquals(listener.hashCode(), delegate.hashCode());
    }
}
