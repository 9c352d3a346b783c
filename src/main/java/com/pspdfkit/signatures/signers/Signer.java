package com.pspdfkit.signatures.signers;

import androidx.annotation.NonNull;

/** Someone who signs digitally, shown to the user by name. */
public class Signer {

    /**
     * Subclassable; the display name is fixed at construction.
     */
    @NonNull private final String displayName;

    public Signer(@NonNull String displayName) {
        this.displayName = displayName;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }
}
