package com.pspdfkit.jetpack.compose.components

import android.view.MenuItem
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pspdfkit.internal.configuration.theming.MainToolbarStyle
import com.pspdfkit.internal.ui.menu.PdfActivityMenuConfiguration
import com.pspdfkit.jetpack.compose.interactors.DocumentState

/**
 * The document's toolbar: its title, a button for each menu item shown as an action and an
 * overflow drop-down with the others. The items are those the configuration allows, and they are
 * enabled once the document has loaded.
 */
@Composable
fun MainToolbar(
    documentState: DocumentState,
    modifier: Modifier = Modifier,
    title: String = "",
    mainToolbarStyle: MainToolbarStyle = MainToolbarStyle(LocalContext.current),
) {
    // Tied to this composition: configuration updates it launches are cancelled when the toolbar
    // leaves the screen.
    val coroutine = rememberCoroutineScope()
    // Collected as State, so a new configuration recomposes the toolbar and the click handlers
    // read the latest value.
    val configuration = documentState.configurationState.collectAsState()
    // Starts closed and survives recomposition; the toggle, dismissal and item clicks all write
    // it.
    val expanded = remember { mutableStateOf(false) }
    // The menu configuration is brought up to date each time the document is shown.
    DisposableEffect(documentState) {
        val onDocumentLoaded = MainToolbarConfigurationUpdate(coroutine, documentState)
        documentState.fragment.addOnDocumentLoadedListener(onDocumentLoaded)
        // A document that loaded before the listener was added is handled now rather than waiting
        // for a later load.
        if (documentState.fragment.document != null) onDocumentLoaded()
        // Also runs when documentState changes, so an earlier fragment keeps no listener from
        // here.
        onDispose { documentState.fragment.removeOnDocumentLoadedListener(onDocumentLoaded) }
    }
    val items = configuration.value.defaultMenuItemIds
    // Every value but SHOW_AS_ACTION_NEVER gives a button, so an item set to show if there is room
    // always gets one.
    val actions = items.filter { configuration.value.getShowAsAction(it) != MenuItem.SHOW_AS_ACTION_NEVER }
    // Configuration order is kept; an id that is an action is left out of the overflow everywhere
    // it occurs.
    val overflow = items - actions.toSet()
    Row(
        modifier.fillMaxWidth().height(56.dp).background(Color(mainToolbarStyle.backgroundColor)).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = Color(mainToolbarStyle.textColor))
        // Takes the free width, pushing the action buttons to the end.
        Spacer(Modifier.weight(1f))
        actions.forEach { item ->
            IconButton(
                onClick = MainToolbarActionClick(item, documentState, configuration),
                enabled = configuration.value.isMenuItemEnabled(item),
            ) {
                // The closures are classes over a composable function type, so they are called
                // here rather than handed on as composable lambdas.
                MainToolbarActionIcon(item, configuration).invoke()
            }
        }
        // No overflow button when every item is an action.
        if (overflow.isNotEmpty()) {
            // The Box anchors the drop-down to the overflow button.
            Box {
                IconButton(onClick = MainToolbarOverflowToggle(expanded)) {
                    MainToolbarOverflowIcon(mainToolbarStyle).invoke()
                }
                // Picking an item closes the menu first, then hands the id to the fragment's menu
                // handling.
                DropDownBox(expanded, configuration, overflow, mainToolbarStyle) { item ->
                    expanded.value = false
                    documentState.fragment.implementation.onOptionsItemSelectedById(item)
                }
            }
        }
    }
}

/** The overflow items, each its icon and title. */
@Composable
internal fun DropDownBox(
    expanded: MutableState<Boolean>,
    configuration: State<PdfActivityMenuConfiguration>,
    items: List<Int>,
    mainToolbarStyle: MainToolbarStyle,
    onClick: (Int) -> Unit,
) {
    // Tapping outside the menu or pressing back closes it.
    DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
        items.forEach { item ->
            DropdownMenuItem(onClick = MainToolbarOverflowItemClick(configuration.value, item, onClick)) {
                // invoke(this) hands on the item's RowScope.
                MainToolbarOverflowItemContent(configuration.value, item, mainToolbarStyle).invoke(this)
            }
        }
    }
}
