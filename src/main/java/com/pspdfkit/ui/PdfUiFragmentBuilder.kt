package com.pspdfkit.ui

import android.content.Context
import android.net.Uri
import androidx.core.os.bundleOf
import com.pspdfkit.configuration.activity.PdfActivityConfiguration

/** Builds a [PdfUiFragment] (or a subclass of it) for the document at a uri. */
class PdfUiFragmentBuilder private constructor(private val context: Context, private val documentUri: Uri) {

    private var fragmentClass: Class<out PdfUiFragment> = PdfUiFragment::class.java
    private var configuration: PdfActivityConfiguration? = null

    fun fragmentClass(fragmentClass: Class<out PdfUiFragment>) = apply { this.fragmentClass = fragmentClass }

    fun configuration(configuration: PdfActivityConfiguration) = apply { this.configuration = configuration }

    fun build(): PdfUiFragment {
        // A subclass needs a no-argument constructor, which the fragment manager also uses on
        // re-creation; without one this throws.
        val fragment = fragmentClass.getDeclaredConstructor().newInstance()
        fragment.arguments = bundleOf(
            PdfUiFragment.ARG_DOCUMENT_URI to documentUri,
            PdfUiFragment.ARG_CONFIGURATION to (configuration ?: PdfActivityConfiguration.Builder(context).build()),
        )
        return fragment
    }

    companion object {
        @JvmStatic
        fun fromUri(context: Context, documentUri: Uri) = PdfUiFragmentBuilder(context, documentUri)
    }
}
