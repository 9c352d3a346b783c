/*
 * Reads the app's manifest meta-data to decide on automatic initialization, find the license key
 * and find custom font directories, then initializes PSPDFKit with them. checkInitialization runs
 * extractLicenseAndInitialize synchronously and decides success only by asking PSPDFKit
 * afterwards. Font entries whose first segment is "assets" are copied from the APK assets into a
 * private app directory, and that directory's path is passed on in place of the entry.
 */
package com.pspdfkit.internal.utilities

import android.content.Context
import android.os.Bundle
import com.pspdfkit.PSPDFKit
import com.pspdfkit.exceptions.PSPDFKitNotInitializedException
import com.pspdfkit.initialization.InitializationOptions
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.getMetaData
import io.reactivex.rxjava3.core.Completable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

internal object PSPDFKitInitializationUtils {
    const val LOG_TAG = "PSPDFKitInitializationUtils"

    private const val EXTRACTION_FOLDER = ""
    private const val LICENSE_ARG = ""
    private const val AUTO_INIT_ARG = "pspdfkit_automatic_initialize"
    private const val FONT_PATH_ARG = ""

    private val supportedFontFileExtensions = listOf("", "")

    @JvmStatic
    fun isAutoInitializeEnabled(context: Context): Boolean {
        return try {
            // A missing bundle, a missing key or any thrown error all yield true, so automatic
            // initialization is on unless it is explicitly disabled.
            context.metadata?.getBoolean(AUTO_INIT_ARG, true) ?: true
        } catch (t: Throwable) {
            true
        }
    }

    @JvmStatic
    fun useCustomFonts(context: Context): Boolean {
        val customFontsPaths = getCustomFontsPaths(context)

        // A null setting and an empty setting both mean no custom fonts.
        return !customFontsPaths.isNullOrEmpty()
    }

    @JvmStatic
    fun getCustomFontsPaths(context: Context): String? {
        return try {
            context.metadata?.getString(FONT_PATH_ARG)
        } catch (t: Throwable) {
            null
        }
    }

    @JvmStatic
    fun checkInitialization(context: Context) {
        // blockingAwait runs the initialization on the calling thread and blocks until it ends.
        if (!PSPDFKit.isInitialized()) {
            extractLicenseAndInitialize(context)
                .onErrorComplete() // We'll handle the initialization in the next lines manually, so we simply ignore the error.
                .blockingAwait()
            // Ensure we flag PSPDFKit as initialized. It's initialized inside `extractLicenseAndInitialize()`
            // only if everything works fine.
            if (!PSPDFKit.isInitialized()) {
                // Reached when the action threw, for example when there is no license key and the
                // auto-init flag is false, or when PSPDFKit.initialize failed.
                throw PSPDFKitNotInitializedException("PSPDFKit is not initialized!")
            }
        }
    }

    @JvmStatic
    fun extractLicenseAndInitialize(context: Context): Completable {
        // Nothing runs until the Completable is subscribed to, and then it runs on the subscribing
        // thread.
        return Completable.fromAction {
            var licenseKey: String? = null

            try {
                // A read failure is only logged: licenseKey stays null and initialization
                // continues.
                licenseKey = context.metadata?.getString(LICENSE_ARG)
            } catch (t: Throwable) {
                PdfLog.e(LOG_TAG, t, "Error trying to extract PSPDFKit license from AndroidManifest.xml")
            }

            if (licenseKey.isNullOrEmpty()) {
                // If the automatic initialize flag is explicitly set to `false`, throw an exception
                // since there is no license key (null or empty) to initialize with.
                if (context.metadata?.containsKey(AUTO_INIT_ARG) == true && context.metadata?.getBoolean(AUTO_INIT_ARG) == false) {
                    PdfLog.e(
                        LOG_TAG,
                        "Error: `$AUTO_INIT_ARG` set to `false` in `AndroidManifest.xml`, but we are trying to auto-initialize without a license key. Please call `PSPDFKit.initialize` explicitely, or use auto-initialization."
                    )
                    throw PSPDFKitNotInitializedException(
                        "Error: `$AUTO_INIT_ARG` set to `false` in `AndroidManifest.xml`, but we are trying to auto-initialize without a license key. Please call `PSPDFKit.initialize` explicitely, or use auto-initialization."
                    )
                }
            }
            // Without a license key and without an explicit false flag, initialization still goes
            // ahead with a null or empty key.
            val fontPathsProperty = getCustomFontsPaths(context)
            val initializationOptions = InitializationOptions(
                licenseKey = licenseKey,
                fontDirectories = processFontPaths(context, fontPathsProperty),
            )
            // Any exception thrown here becomes the Completable's error.
            PSPDFKit.initialize(context, initializationOptions)
        }
    }

    /**
     * Entries with an empty first segment are skipped. "assets" entries become the extraction
     * folder path, or are dropped when extraction returns null. Other entries are kept as written,
     * untrimmed. Duplicates, such as two asset entries that share the folder, are collapsed.
     */
    private fun processFontPaths(context: Context, fontPaths: String?): List<String> {
        if (fontPaths.isNullOrEmpty()) {
            return emptyList()
        }
        return fontPaths.split(*charArrayOf(), ignoreCase = true)
            .mapNotNull { path ->
                val parts = path.trim().split(*charArrayOf()).toMutableList()
                val firstPart = parts.firstOrNull()
                return@mapNotNull when {
                    firstPart.isNullOrEmpty() -> null
                    firstPart == "assets" -> {
                        // Drop the "assets" prefix, the remaining parts form the path inside the assets folder.
                        parts.removeFirst()
                        // The remaining segments are rejoined with "/" to form the asset path.
                        extractAssetFontsToAppStorage(context, parts.joinToString("/"))
                    }
                    else -> path
                }
            }
            .distinct()
    }

    private fun extractAssetFontsToAppStorage(context: Context, assetsPath: String): String? {
        // All asset paths share this one folder. Files with the same name from different asset
        // paths collide, and the first one copied is kept.
        val folder = context.getDir(EXTRACTION_FOLDER, Context.MODE_PRIVATE)
        val fileList = context.resources.assets.list(assetsPath)
        // Get all the android supported font files
        fileList?.filter { file ->
            supportedFontFileExtensions.contains(File(file).extension)
        }?.forEach { file ->
            val outputFile = folder.resolve(file)
            // An existing non-empty file is not copied again on later runs. A zero-length file,
            // such as one left by a failed copy, is rewritten.
            if (outputFile.exists() && outputFile.length() != 0L) {
                return@forEach
            }
            val assetsFile = assetsPath + File.separator + file
            try {
                FileOutputStream(outputFile).use { outputStream ->
                    context.resources.assets.open(assetsFile).use {
                        it.copyTo(outputStream)
                    }
                }
            } catch (ex: FileNotFoundException) {
                // Only FileNotFoundException is caught here; any other IOException leaves the
                // method.
                PdfLog.e(LOG_TAG, ex, "Error copying custom font from assets '$assetsFile' to app storage '$outputFile'.")
            }
        }
        // The folder path is returned if the folder holds any file at all, including files from
        // earlier runs or other asset paths.
        return if (folder.list()?.isNotEmpty() == true) folder.absolutePath else null
    }

    /**
     * Queries the package manager again on each access, and the result may be null.
     */
    private val Context.metadata: Bundle?
        get() = packageManager.getMetaData(packageName)
}
