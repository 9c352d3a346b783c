package com.pspdfkit.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.pspdfkit.R
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.ui.PdfUiImplementation
import com.pspdfkit.internal.ui.menu.PdfActivityMenu
import com.pspdfkit.internal.ui.menu.PdfActivityMenuConfiguration
import com.pspdfkit.listeners.DocumentListener

/**
 * A PDF screen as a fragment: a [PdfFragment] for the document with the menu that the
 * configuration allows; its items act on the document ([PdfUiImplementation]).
 */
open class PdfUiFragment : Fragment() {

    /** Given by [PdfUiFragmentBuilder] in the arguments, so a re-created fragment keeps it. */
    val configuration: PdfActivityConfiguration
        get() = BundleCompat.getSerializable(requireArguments(), ARG_CONFIGURATION, PdfActivityConfiguration::class.java)!!

    internal val implementation = PdfUiImplementation(this)

    /**
     * Removal is by equality, so pass the same lambda instance that was added. One added twice is
     * called twice.
     */
    private val documentLoadedListeners = mutableListOf<() -> Unit>()
    private var menuConfiguration: PdfActivityMenuConfiguration? = null
    private var menu: PdfActivityMenu? = null

    private val documentListener = object : DocumentListener {
        override fun onDocumentLoaded(document: PdfDocument) {
            // The document is set before invalidateOptionsMenu, so the rebuilt menu already sees
            // it.
            menuConfiguration?.setDocument(document)
            @Suppress("DEPRECATION")
            activity?.invalidateOptionsMenu()
            // A copy is iterated, so a listener may add or remove listeners while being called.
            documentLoadedListeners.toList().forEach { it() }
            this@PdfUiFragment.onDocumentLoaded(document)
        }

        override fun onPageChanged(document: PdfDocument, pageIndex: Int) = this@PdfUiFragment.onPageChanged(document, pageIndex)
    }

    /**
     * Null while not added, since the child fragment manager needs an attached fragment.
     */
    val pdfFragment: PdfFragment?
        get() = if (isAdded) childFragmentManager.findFragmentById(R.id.pspdf__activity_fragment_container) as PdfFragment? else null

    val document: PdfDocument?
        get() = pdfFragment?.document

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
        val menuConfiguration = PdfActivityMenuConfiguration(requireContext(), configuration)
        this.menuConfiguration = menuConfiguration
        menu = PdfActivityMenu(menuConfiguration, { it }, { _, showAs -> showAs })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.pspdf__activity_fragment_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a re-creation the child fragment manager restores the PdfFragment, so a new one is
        // only added when none is found. Otherwise two would share the container. commitNow adds
        // it before this returns.
        val fragment = pdfFragment ?: PdfFragment.newInstance(
            BundleCompat.getParcelable(requireArguments(), ARG_DOCUMENT_URI, Uri::class.java)!!, configuration.configuration
        ).also { childFragmentManager.beginTransaction().add(R.id.pspdf__activity_fragment_container, it).commitNow() }
        fragment.addDocumentListener(documentListener)
    }

    override fun onDestroyView() {
        // This pairs with the add in onViewCreated. A new view on a kept PdfFragment adds the
        // listener again, so without this each load would be reported twice.
        pdfFragment?.removeDocumentListener(documentListener)
        super.onDestroyView()
    }

    /** Called once the document is shown. */
    protected open fun onDocumentLoaded(document: PdfDocument) {}

    /** Called when the current page changes. */
    protected open fun onPageChanged(document: PdfDocument, pageIndex: Int) {}

    /** The listener is called each time the document is shown. */
    internal fun addOnDocumentLoadedListener(listener: () -> Unit) {
        documentLoadedListeners += listener
    }

    internal fun removeOnDocumentLoadedListener(listener: () -> Unit) {
        documentLoadedListeners -= listener
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu?.onCreateOptionsMenu(menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onPrepareOptionsMenu(menu: Menu) {
        this.menu?.onPrepareOptionsMenu(menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem) = implementation.onOptionsItemSelectedById(item.itemId)

    internal companion object {
        // These are written by PdfUiFragmentBuilder and read back here from the arguments.
        const val ARG_DOCUMENT_URI = "PSPDFKit.PdfUiFragment.DocumentUri"
        const val ARG_CONFIGURATION = "PSPDFKit.PdfUiFragment.Configuration"
    }
}
