package com.pspdfkit.document;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumSet;

/** How a document is saved: its password, permissions and PDF version. */
public class DocumentSaveOptions {

    @Nullable
    private final String password;
    @NonNull
    private final EnumSet<DocumentPermissions> permissions;
    @NonNull
    private final PdfVersion pdfVersion;

    public DocumentSaveOptions(@Nullable String password, @NonNull EnumSet<DocumentPermissions> permissions,
                               @NonNull PdfVersion pdfVersion) {
        this.password = password;
        // The set is kept as passed, not copied, so later changes the caller makes to it show
        // through here.
        this.permissions = permissions;
        this.pdfVersion = pdfVersion;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    /**
     * Returns the stored set itself, so changing it changes these options.
     */
    @NonNull
    public EnumSet<DocumentPermissions> getPermissions() {
        return permissions;
    }

    @NonNull
    public PdfVersion getPdfVersion() {
        return pdfVersion;
    }
}
