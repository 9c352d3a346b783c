package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pspdfkit.signatures.signers.Signer;

/** Shows the name of the signer a stored signature belongs to. */
public class SignerChip extends TextView {

    public SignerChip(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Only the display name is shown; the signer itself is not kept.
     */
    public void setSigner(@NonNull Signer signer) {
        setText(signer.getDisplayName());
    }
}
