package com.pspdfkit.ui.signatures;

import androidx.annotation.NonNull;

/** How the electronic signature screens are set up: the ink colours they offer. */
public final class ElectronicSignatureOptions {

    @NonNull private final SignatureColorOptions signatureColorOptions;

    public ElectronicSignatureOptions() {
        // With no colours given, the three default colour resources of SignatureColorOptions are
        // used.
        this(new SignatureColorOptions());
    }

    public ElectronicSignatureOptions(@NonNull SignatureColorOptions signatureColorOptions) {
        // Kept as given, not copied.
        this.signatureColorOptions = signatureColorOptions;
    }

    @NonNull
    public SignatureColorOptions getSignatureColorOptions() {
        return signatureColorOptions;
    }
}
