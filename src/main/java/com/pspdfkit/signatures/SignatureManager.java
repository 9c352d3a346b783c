package com.pspdfkit.signatures;

import androidx.annotation.NonNull;

import com.pspdfkit.signatures.signers.Signer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The signers registered for digital signing, by identifier. */
public final class SignatureManager {

    /**
     * Shared by the whole process; synchronized for adds from any thread, and kept in the order
     * signers were added.
     */
    private static final Map<String, Signer> signers = Collections.synchronizedMap(new LinkedHashMap<>());

    private SignatureManager() {
    }

    public static void addSigner(@NonNull String identifier, @NonNull Signer signer) {
        // Re-adding an identifier replaces its signer but keeps its original position.
        signers.put(identifier, signer);
    }

    @NonNull
    public static Map<String, Signer> getSigners() {
        // A read-only view, not a copy: later additions show through.
        return Collections.unmodifiableMap(signers);
    }
}
