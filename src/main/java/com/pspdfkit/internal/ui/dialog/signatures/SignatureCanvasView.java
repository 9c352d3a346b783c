package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.signatures.Signature;

/** The area an electronic signature is made on; tells its listener once there is a signature to accept. */
public abstract class SignatureCanvasView extends View {

    public interface Listener {
        /** The canvas went from empty to holding a signature: the first stroke or a picked image. */
        void onSignatureStarted();
    }

    @Nullable private Listener listener;

    protected SignatureCanvasView(@NonNull Context context) {
        super(context);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses call this when the canvas goes from empty to holding a signature; nothing happens
     * without a listener.
     */
    protected void notifySignatureStarted() {
        if (listener != null) {
            listener.onSignatureStarted();
        }
    }

    /** The signature on the canvas, or null while it is empty. */
    @Nullable
    public abstract Signature createSignature();
}
