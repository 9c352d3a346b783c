package com.pspdfkit.internal.utilities

import android.content.Context
import android.content.pm.PackageManager
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.getMetaData

/**
 * Internal class to access certain meta data specified in the AndroidManifest.
 */
internal class MetaData {

    private val forceLegacySignaturesFlagName: String = "pspdfkit_force_use_legacy_signing_feature"
    private var forceLegacySignaturesFlagValue: Boolean? = null

    private val youTubeApiKeyName: String = "youtube_api_key"
    private var youTubeApiKeyValue: String? = null

    /**
     * A flag to force the use of the legacy signing feature.
     */
    var forceLegacySignaturesFlag: Boolean
        get() {
            if (forceLegacySignaturesFlagValue == null) {
                PdfLog.w("", "Signature feature availability has not been initialized correctly.")
                return false
            }
            return forceLegacySignaturesFlagValue!!
        }
        set(forceLegacy) {
            this.forceLegacySignaturesFlagValue = forceLegacy
        }

    fun initializeForceLegacySignaturesFlag(context: Context) {
        // If the flag isn't initialized, provide the default and fetch the value from the manifest.
        if (forceLegacySignaturesFlagValue == null) {
            forceLegacySignaturesFlagValue = java.lang.Boolean.FALSE
            // Check if there is some setting in the AndroidManifest to enable the feature.
            try {
                val appInfo = context.packageManager.getMetaData(context.packageName)
                if (appInfo != null) {
                    forceLegacySignaturesFlagValue = appInfo.getBoolean(forceLegacySignaturesFlagName)
                }
            } catch (ignore: PackageManager.NameNotFoundException) {
            }

        }
    }

    fun getYouTubeApiKey(context: Context): String? {
        if (youTubeApiKeyValue == null) {
            try {
                val appInfo = context.packageManager.getMetaData(context.packageName)
                youTubeApiKeyValue = appInfo?.getString(youTubeApiKeyName)
            } catch (e: PackageManager.NameNotFoundException) {
                PdfLog.e("", "YouTube API key not found in AndroidManifest.")
            }
        }
        return youTubeApiKeyValue
    }
}
