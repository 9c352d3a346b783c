package com.pspdfkit.configuration.activity;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.forms.SignaturePickerOrientation;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;

import java.io.Serializable;

/** The configuration of a PDF screen: the document's {@link PdfConfiguration} and the user interface around it (kept in saved state). */
public class PdfActivityConfiguration implements Serializable {

    /**
     * PdfConfiguration is Serializable too, so this object can be serialized whole, saved state
     * included.
     */
    @NonNull
    private final PdfConfiguration configuration;
    private final boolean settingsItemEnabled;
    private final boolean sharingEnabled;

    /**
     * Only this package can call it; code outside it goes through Builder.
     */
    PdfActivityConfiguration(@NonNull PdfConfiguration configuration, boolean settingsItemEnabled, boolean sharingEnabled) {
        this.settingsItemEnabled = settingsItemEnabled;
        this.sharingEnabled = sharingEnabled;
        this.configuration = configuration;
    }

    @NonNull
    public PdfConfiguration getConfiguration() {
        return configuration;
    }

    /** Whether the menu offers the settings dialog. */
    public boolean isSettingsItemEnabled() {
        return settingsItemEnabled;
    }

    /** Whether the menu offers to share the document. */
    public boolean isSharingEnabled() {
        return sharingEnabled;
    }

    /** Builds a configuration; what isn't set keeps {@link PdfConfiguration}'s defaults. */
    public static class Builder {

        /**
         * These defaults repeat PdfConfiguration's no-argument constructor, so a change to one
         * needs the same change in the other.
         */
        private PageScrollMode scrollMode = PageScrollMode.PER_PAGE;
        private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;
        private PageFitMode fitMode = PageFitMode.FIT_TO_SCREEN;
        private PageLayoutMode layoutMode = PageLayoutMode.AUTO;
        private int pagePadding = 16;
        private boolean autosaveEnabled = true;
        private boolean copyPasteEnabled = true;
        private SignaturePickerOrientation signaturePickerOrientation = SignaturePickerOrientation.AUTOMATIC;
        private boolean settingsItemEnabled = true;
        private boolean sharingEnabled = true;

        /**
         * The context is neither kept nor read.
         */
        public Builder(@NonNull Context context) {
        }

        public Builder setSignaturePickerOrientation(@NonNull SignaturePickerOrientation orientation) {
            this.signaturePickerOrientation = orientation;
            return this;
        }

        public Builder scrollMode(@NonNull PageScrollMode scrollMode) {
            this.scrollMode = scrollMode;
            return this;
        }

        public Builder scrollDirection(@NonNull PageScrollDirection scrollDirection) {
            this.scrollDirection = scrollDirection;
            return this;
        }

        public Builder fitMode(@NonNull PageFitMode fitMode) {
            this.fitMode = fitMode;
            return this;
        }

        public Builder layoutMode(@NonNull PageLayoutMode layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public Builder pagePadding(int pagePadding) {
            this.pagePadding = pagePadding;
            return this;
        }

        public Builder autosaveEnabled(boolean autosaveEnabled) {
            this.autosaveEnabled = autosaveEnabled;
            return this;
        }

        /**
         * One-way: once copy-paste is disabled, this builder can't enable it again.
         */
        public Builder disableCopyPaste() {
            this.copyPasteEnabled = false;
            return this;
        }

        /** The title overlay, the navigation buttons and the user interface's view mode are the hosting screen's: nothing here shows them. */
        public Builder hideDocumentTitleOverlay() {
            return this;
        }

        public Builder hideNavigationButtons() {
            return this;
        }

        public Builder setUserInterfaceViewMode(@NonNull UserInterfaceViewMode userInterfaceViewMode) {
            return this;
        }

        public Builder disableShare() {
            this.sharingEnabled = false;
            return this;
        }

        @NonNull
        public PdfActivityConfiguration build() {
            // Every build makes a new PdfConfiguration, so one builder can make several
            // independent configurations.
            return new PdfActivityConfiguration(
                    new PdfConfiguration(scrollMode, scrollDirection, fitMode, pagePadding, autosaveEnabled, copyPasteEnabled,
                            signaturePickerOrientation, layoutMode),
                    settingsItemEnabled, sharingEnabled);
        }
    }
}
