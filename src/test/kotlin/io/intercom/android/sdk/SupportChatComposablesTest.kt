package io.intercom.android.sdk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color as AndroidColor
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import io.intercom.android.sdk.blocks.lib.BlockType
import io.intercom.android.sdk.blocks.lib.models.Block
import io.intercom.android.sdk.blocks.lib.models.TicketType
import io.intercom.android.sdk.m5.conversation.ui.components.ConversationTopAppBarEmptyContent
import io.intercom.android.sdk.survey.block.BlockRenderData
import io.intercom.android.sdk.tickets.create.ui.CreateTicketCard
import io.intercom.android.sdk.ui.preview.data.IntercomPreviewFile
import io.intercom.android.sdk.ui.preview.model.PreviewUiState
import io.intercom.android.sdk.ui.preview.ui.PreviewBottomBar
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The support chat composables, each shown in an activity with data of our own. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SupportChatComposablesTest {
  private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
  private val files = List(12) { IntercomPreviewFile(Uri.parse("content://preview/$it")) }

  private fun show(content: @Composable () -> Unit): ComposeView =
    ComposeView(activity).also {
      it.setContent(content)
      activity.setContentView(it)
      settle()
    }

  private fun settle() = repeat(120) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

  private fun nodes(view: ComposeView): List<SemanticsNode> {
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
    return all((view.getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode)
  }

  /** Taps each thumbnail on screen, left to right. */
  private fun tapThumbnailsOnScreen(view: ComposeView) =
    nodes(view)
      .filter { SemanticsActions.OnClick in it.config && !it.boundsInRoot.isEmpty }
      .sortedBy { it.boundsInRoot.left }
      .forEach { it.config[SemanticsActions.OnClick].action!!() }

  @Test
  fun examplesShowTheirData() {
    val block = Block.Builder()
      .withType(BlockType.CREATETICKETCARD.serializedName)
      .withTitle("Report a problem")
      .withTicketType(TicketType(7, "Billing issue", "*", emptyList(), false))
      .build()
    val view = show {
      Column {
        Row {
          Text("Support")
          ConversationTopAppBarEmptyContent(this, currentComposer, 0)
        }
        CreateTicketCard(blockRenderData = BlockRenderData(block), enabled = true)
        PreviewBottomBar(
          uiState = PreviewUiState(files.take(4), currentPage = 2, confirmationText = "Send 4 files"),
          onThumbnailClick = {},
          onCtaClick = {},
        )
      }
    }

    val texts = nodes(view).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
    assertEquals(listOf("Support", "Report a problem", "Billing issue", "Send 4 files"), texts.map { it.text })
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    File("target/support-chat-example.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
  }

  @Test
  fun tappingAThumbnailCallsBackWithItsIndexAndKeepsTheCurrentPageInView() {
    var uiState by mutableStateOf(PreviewUiState(files, currentPage = 0))
    val taps = mutableListOf<Int>()
    val view = show { PreviewBottomBar(uiState = uiState, onThumbnailClick = { taps += it }, onCtaClick = {}) }
    fun onScreen(): List<Int> {
      taps.clear()
      tapThumbnailsOnScreen(view)
      return taps.toList()
    }

    val first = onScreen()
    assertEquals(0, first.first())
    assertTrue(first.size < files.size)
    // A tap names its thumbnail; the host shows that page and the strip stays where it was.
    taps.clear()
    nodes(view).filter { SemanticsActions.OnClick in it.config }.sortedBy { it.boundsInRoot.left }[2]
      .config[SemanticsActions.OnClick].action!!()
    assertEquals(listOf(2), taps)
    uiState = uiState.copy(currentPage = 2)
    settle()
    assertEquals(first, onScreen())
    // Pages moved to off screen, past the end and back before the start, are scrolled into view.
    uiState = uiState.copy(currentPage = 11)
    settle()
    assertTrue(11 in onScreen())
    uiState = uiState.copy(currentPage = 1)
    settle()
    assertTrue(1 in onScreen())
  }

  @Test
  fun thumbnailsShowTheirFilesImagesOnAGreyBox() {
    val red = File.createTempFile("red", ".png")
    red.outputStream().use {
      Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(AndroidColor.RED) }
        .compress(Bitmap.CompressFormat.PNG, 100, it)
    }
    val previewFiles = listOf(IntercomPreviewFile(Uri.fromFile(red)), files[0])
    val view = show { PreviewBottomBar(uiState = PreviewUiState(previewFiles), onThumbnailClick = {}, onCtaClick = {}) }
    // The image is read off the main thread.
    repeat(50) { Thread.sleep(20); settle() }

    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val centres = nodes(view).filter { SemanticsActions.OnClick in it.config }.sortedBy { it.boundsInRoot.left }
      .map { bitmap.getPixel(it.boundsInRoot.center.x.toInt(), it.boundsInRoot.center.y.toInt()) }
    assertEquals(AndroidColor.RED, centres[0])
    // The second file is no image that can be read: its box stays grey.
    assertEquals(AndroidColor.DKGRAY, centres[1])
  }
}
