/*
 * Holds what one document view needs: the source Uri, the activity configuration, a PdfUiFragment
 * built from them, and a StateFlow of menu configurations. The fragment is built once, when the
 * state object is constructed. After that, updateConfiguration binds a fresh menu configuration to
 * the fragment's current document and emits it to whoever collects configurationState.
 */
package com.pspdfkit.jetpack.compose.interactors

import android.content.Context
import android.net.Uri
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.internal.jetpack.compose.ComposePdfFragment
import com.pspdfkit.internal.jetpack.compose.DocumentConnectionImpl
import com.pspdfkit.internal.ui.menu.PdfActivityMenuConfiguration
import com.pspdfkit.ui.PdfUiFragment
import com.pspdfkit.ui.PdfUiFragmentBuilder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DocumentState(
    val context: Context,
    val documentUri: Uri,
    val configuration: PdfActivityConfiguration
) {

    /**
     * Only code inside the module can replace the connection; callers can only read it. It starts
     * as a new DocumentConnectionImpl.
     */
    var documentConnection: DocumentConnection = DocumentConnectionImpl()
        internal set

    /**
     * Starts with a menu configuration that is not yet bound to any document; updateConfiguration
     * replaces it.
     */
    private val configurationStateFlow: MutableStateFlow<PdfActivityMenuConfiguration> =
        MutableStateFlow(
            PdfActivityMenuConfiguration(context, configuration)
        )

    /**
     * Exposes a read-only view so that only updateConfiguration can emit new values.
     */
    internal val configurationState: StateFlow<PdfActivityMenuConfiguration>
        get() = configurationStateFlow.asStateFlow()
    internal val fragment: PdfUiFragment = generateFragment()

    // Emits a fresh menu configuration bound to the fragment's current document.
    suspend fun updateConfiguration() {
        val pdfActivityMenuConfiguration = PdfActivityMenuConfiguration(context, configuration)
        // Each call builds and emits a new instance rather than changing the current value.
        pdfActivityMenuConfiguration.setDocument(fragment.document)
        configurationStateFlow.emit(pdfActivityMenuConfiguration)
    }

    /**
     * Setting ComposePdfFragment as the fragment class makes the builder create that subclass
     * instead of its default fragment type.
     */
    private fun generateFragment(): PdfUiFragment =
        PdfUiFragmentBuilder
            .fromUri(context, documentUri)
            .fragmentClass(ComposePdfFragment::class.java)
            .configuration(configuration)
            .build()
}
