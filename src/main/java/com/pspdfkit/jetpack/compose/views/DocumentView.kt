package com.pspdfkit.jetpack.compose.views

import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.internal.jetpack.compose.ComposePdfFragment
import com.pspdfkit.jetpack.compose.interactors.DocumentManager
import com.pspdfkit.jetpack.compose.interactors.DocumentState
import com.pspdfkit.jetpack.compose.interactors.getDefaultDocumentManager

/**
 * Shows the document state's document: its PDF screen is added to the activity's fragments in a
 * container here, and the document manager's listeners are told its events.
 */
@Composable
fun DocumentView(
    documentState: DocumentState,
    modifier: Modifier = Modifier,
    documentManager: DocumentManager = getDefaultDocumentManager(),
) {
    // The composition's context must itself be a FragmentActivity; the cast throws for any other
    // context.
    val fragmentManager = (LocalContext.current as FragmentActivity).supportFragmentManager
    // Saved with the composition state, so after recreation the container keeps the id it had.
    val containerId = rememberSaveable { android.view.View.generateViewId() }
    AndroidView(factory = { FrameLayout(it).apply { id = containerId } }, modifier = modifier)
    // Keyed on the state: a new documentState removes the old fragment and puts its own in.
    DisposableEffect(documentState) {
        val fragment = documentState.fragment
        (fragment as? ComposePdfFragment)?.documentManager = documentManager
        // Committed once the container is in the window, where the fragment manager finds it.
        fragmentManager.beginTransaction().replace(containerId, fragment).commit()
        // Committing after state is saved throws, so the fragment is then left in place.
        onDispose { if (!fragmentManager.isStateSaved) fragmentManager.beginTransaction().remove(fragment).commit() }
    }
}
