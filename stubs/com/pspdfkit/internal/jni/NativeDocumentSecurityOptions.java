package com.pspdfkit.internal.jni;

import java.util.EnumSet;

/**
 * Stand-in for the PDF engine's security options of a document to be saved (native code that
 * can't be had here): passwords, key length, permissions, PDF version and, when not null, the
 * document identifier to write.
 */
public final class NativeDocumentSecurityOptions {

    private final String userPassword;
    private final String ownerPassword;
    private final int keyLength;
    private final EnumSet<NativeDocumentPermissions> permissions;
    private final NativePDFVersion pdfVersion;
    private final String documentId;

    public NativeDocumentSecurityOptions(String userPassword, String ownerPassword, int keyLength,
                                         EnumSet<NativeDocumentPermissions> permissions, NativePDFVersion pdfVersion,
                                         String documentId) {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.keyLength = keyLength;
        this.permissions = permissions;
        this.pdfVersion = pdfVersion;
        this.documentId = documentId;
    }
}
