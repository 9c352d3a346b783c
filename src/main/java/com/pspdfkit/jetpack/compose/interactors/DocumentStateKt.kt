/*
 * Creates a DocumentState and keeps it across recomposition and saved-state restoration. Only the
 * Uri, saved as text, and the configuration are stored, and a new state is rebuilt from them.
 */
@file:JvmName("DocumentStateKt")

package com.pspdfkit.jetpack.compose.interactors

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import com.pspdfkit.configuration.activity.PdfActivityConfiguration

@Composable
fun rememberDocumentState(
    documentUri: Uri,
    configuration: PdfActivityConfiguration = PdfActivityConfiguration.Builder(LocalContext.current).build(),
): DocumentState {
    val context = LocalContext.current

    // Keyed on documentUri and configuration, so changing either one builds a new DocumentState,
    // and with it a new fragment.
    return rememberSaveable(documentUri, configuration, saver = getDocumentStateSaver(context)) {
        DocumentState(context, documentUri, configuration)
    }
}

/**
 * Restore reads entries by position, so index 0 must stay the Uri string and index 1 the
 * configuration. The context comes from the caller, not from the saved list.
 */
fun getDocumentStateSaver(context: Context): Saver<DocumentState, *> = listSaver<DocumentState, Any?>(
    save = { listOf(it.documentUri.toString(), it.configuration) },
    restore = {
        DocumentState(
            context,
            Uri.parse(it[0] as String),
            it[1] as PdfActivityConfiguration
        )
    }
)
