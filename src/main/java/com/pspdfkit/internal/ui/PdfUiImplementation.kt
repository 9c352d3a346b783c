package com.pspdfkit.internal.ui

import android.content.Intent
import android.net.Uri
import androidx.core.os.BundleCompat
import com.pspdfkit.R
import com.pspdfkit.ui.PdfUiFragment
import com.pspdfkit.ui.settings.SettingsDialog
import com.pspdfkit.ui.settings.SettingsOptions

/** What a PDF screen's menu items do to its document. */
internal class PdfUiImplementation(private val fragment: PdfUiFragment) {

    /** Acts on the item; false for an item this screen doesn't know or before the document is there. */
    fun onOptionsItemSelectedById(itemId: Int): Boolean {
        val pdfFragment = fragment.pdfFragment ?: return false
        // Menu items act only once a document is loaded and report not handled until then.
        if (pdfFragment.document == null) return false
        when (itemId) {
            // Each option picked in the dialog is given to the fragment at once.
            R.id.pspdf__menu_option_settings ->
                SettingsDialog.show(fragment.childFragmentManager, SettingsOptions.from(pdfFragment)) { it.applyTo(pdfFragment) }
            R.id.pspdf__menu_option_share -> {
                // This is the URI the fragment was opened with. If it is missing, the share intent
                // carries a null stream.
                val uri = BundleCompat.getParcelable(fragment.requireArguments(), PdfUiFragment.ARG_DOCUMENT_URI, Uri::class.java)
                val send = Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // A null title leaves the chooser with the system's default heading.
                fragment.startActivity(Intent.createChooser(send, null))
            }
            else -> return false
        }
        return true
    }
}
