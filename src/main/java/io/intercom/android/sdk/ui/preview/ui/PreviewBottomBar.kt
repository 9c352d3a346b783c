/*
 * Draws the bottom bar of a file preview: a translucent strip holding a scrollable row of
 * thumbnails and an optional confirm button. PreviewBottomBar reads the files, current page and
 * confirmation text from PreviewUiState and hands clicks back through its two callbacks, so it
 * keeps no selection of its own. ThumbnailList decodes each thumbnail on the IO dispatcher,
 * outlines the one at currentPage, and tracks which items are on screen so it can scroll the
 * selected one back into view when the page changes elsewhere.
 */
package io.intercom.android.sdk.ui.preview.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import io.intercom.android.sdk.ui.preview.data.IntercomPreviewFile
import io.intercom.android.sdk.ui.preview.model.PreviewUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun PreviewBottomBar(
    modifier: Modifier = Modifier,
    uiState: PreviewUiState,
    onThumbnailClick: (Int) -> Unit,
    onCtaClick: () -> Unit,
) {
    val confirmationText = uiState.confirmationText
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(100.dp)
            .background(Color.Black.copy(alpha = 0.5f))
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted box takes all the width the button leaves, so the button stays at the right
        // edge even when no thumbnails are drawn.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // With a single file there is nothing to switch to, so the box stays empty.
            if (uiState.files.size > 1) {
                ThumbnailList(
                    files = uiState.files,
                    currentPage = uiState.currentPage,
                    onThumbnailClick = onThumbnailClick,
                )
            }
        }
        // Null, empty or whitespace-only text hides the button entirely; for example " " shows
        // nothing.
        if (!confirmationText.isNullOrBlank()) {
            Button(
                modifier = Modifier.padding(end = 16.dp),
                onClick = onCtaClick,
            ) { Text(confirmationText) }
        }
    }
}

/**
 * Horizontal strip of 48 dp thumbnails, one per file; tapping one reports its index through
 * onThumbnailClick.
 */
@Composable
private fun ThumbnailList(
    files: List<IntercomPreviewFile>,
    currentPage: Int,
    onThumbnailClick: (Int) -> Unit,
) {
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Mirrors the indices currently on screen so the scroll check below can read them as state.
    var visibleItemIndices by remember { mutableStateOf<List<Int>>(emptyList()) }

    // The constant key starts this collector once when the list enters composition and keeps it
    // until it leaves; snapshotFlow emits a new list, such as [0, 1, 2, 3], when scrolling or
    // layout changes the visible items.
    LaunchedEffect("") {
        snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo.map { it.index } }
            .collect { indices ->
                visibleItemIndices = indices
            }
    }

    LazyRow(
        state = lazyListState,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        itemsIndexed(items = files) { index, file ->
            // The file's image, decoded off the main thread; the grey box shows until it is read,
            // or for a file that is no image.
            val context = LocalContext.current
            // Keyed on the uri, so a slot that receives a different file restarts from null and
            // decodes again.
            val thumbnail by produceState<ImageBitmap?>(null, file.uri) {
                value = withContext(Dispatchers.IO) {
                    // A failure while opening or decoding becomes null, as does a stream the
                    // resolver can't open or bytes BitmapFactory can't read as a bitmap.
                    runCatching {
                        context.contentResolver.openInputStream(file.uri)?.use { BitmapFactory.decodeStream(it)?.asImageBitmap() }
                    }.getOrNull()
                }
            }
            // Width 0 with a transparent colour leaves unselected tiles unframed; only the tile
            // whose index equals currentPage gets the white 2 dp ring.
            Box(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .size(48.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.DarkGray)
                    .border(
                        width = if (index == currentPage) 2.dp else 0.dp,
                        color = if (index == currentPage) Color.White else Color.Transparent,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clickable { onThumbnailClick(index) },
            ) {
                thumbnail?.let {
                    Image(bitmap = it, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                }
            }
        }

        // Keep the selected thumbnail in view.
        if (visibleItemIndices.contains(currentPage).not()) {
            // Checked as the row's items are built: when currentPage is not among the visible
            // indices, an animated scroll is started in the remembered scope.
            coroutineScope.launch {
                // The selected item is at or before the first visible one, so scroll until it is
                // the first item.
                if (currentPage <= lazyListState.firstVisibleItemIndex) {
                    lazyListState.animateScrollToItem(currentPage)
                } else {
                    // The selected item lies past the visible ones, so the item before it becomes
                    // first and the selected one sits second; for example, with items 2 to 5
                    // visible and currentPage 7, the row scrolls to item 6.
                    lazyListState.animateScrollToItem(currentPage - 1)
                }
            }
        }
    }
}
