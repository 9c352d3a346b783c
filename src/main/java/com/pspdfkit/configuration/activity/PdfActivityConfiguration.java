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

    @NonNull
    private final PdfConfiguration configuration;
    private final boolean documentTitleOverlayEnabled;
    private final boolean navigationButtonsEnabled;
    @NonNull
    private final UserInterfaceViewMode userInterfaceViewMode;
    private final boolean settingsItemEnabled;
    private final boolean sharingEnabled;

    PdfActivityConfiguration(@NonNull PdfConfiguration configuration, boolean documentTitleOverlayEnabled,
                             boolean navigationButtonsEnabled, @NonNull UserInterfaceViewMode userInterfaceViewMode,
                             boolean settingsItemEnabled, boolean sharingEnabled) {
        this.settingsItemEnabled = settingsItemEnabled;
        this.sharingEnabled = sharingEnabled;
        this.configuration = configuration;
        this.documentTitleOverlayEnabled = documentTitleOverlayEnabled;
        this.navigationButtonsEnabled = navigationButtonsEnabled;
        this.userInterfaceViewMode = userInterfaceViewMode;
    }

    @NonNull
    public PdfConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isShowDocumentTitleOverlayEnabled() {
        return documentTitleOverlayEnabled;
    }

    public boolean isShowNavigationButtonsEnabled() {
        return navigationButtonsEnabled;
    }

    @NonNull
    public UserInterfaceViewMode getUserInterfaceViewMode() {
        return userInterfaceViewMode;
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

        private PageScrollMode scrollMode = PageScrollMode.PER_PAGE;
        private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;
        private PageFitMode fitMode = PageFitMode.FIT_TO_SCREEN;
        private PageLayoutMode layoutMode = PageLayoutMode.AUTO;
        private int pagePadding = 16;
        private boolean autosaveEnabled = true;
        private boolean copyPasteEnabled = true;
        private SignaturePickerOrientation signaturePickerOrientation = SignaturePickerOrientation.AUTOMATIC;
        private boolean documentTitleOverlayEnabled = true;
        private boolean navigationButtonsEnabled = true;
        private UserInterfaceViewMode userInterfaceViewMode = UserInterfaceViewMode.USER_INTERFACE_VIEW_MODE_AUTOMATIC;
        private boolean settingsItemEnabled = true;
        private boolean sharingEnabled = true;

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

        public Builder disableCopyPaste() {
            this.copyPasteEnabled = false;
            return this;
        }

        public Builder hideDocumentTitleOverlay() {
            this.documentTitleOverlayEnabled = false;
            return this;
        }

        public Builder hideNavigationButtons() {
            this.navigationButtonsEnabled = false;
            return this;
        }

        public Builder setUserInterfaceViewMode(@NonNull UserInterfaceViewMode userInterfaceViewMode) {
            this.userInterfaceViewMode = userInterfaceViewMode;
            return this;
        }

        public Builder hideSettingsMenu() {
            this.settingsItemEnabled = false;
            return this;
        }

        public Builder disableShare() {
            this.sharingEnabled = false;
            return this;
        }

        @NonNull
        public PdfActivityConfiguration build() {
            return new PdfActivityConfiguration(
                    new PdfConfiguration(scrollMode, scrollDirection, fitMode, pagePadding, autosaveEnabled, copyPasteEnabled,
                            signaturePickerOrientation, layoutMode),
                    documentTitleOverlayEnabled, navigationButtonsEnabled, userInterfaceViewMode, settingsItemEnabled, sharingEnabled);
        }
    }
}
