package com.pspdfkit.jetpack.compose

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.facebook.react.ReactApplication
import com.pspdfkit.R
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.document.FormPdf
import com.pspdfkit.internal.views.document.DocumentView as PagesView
import com.pspdfkit.jetpack.compose.components.MainToolbar
import com.pspdfkit.jetpack.compose.interactors.DocumentState
import com.pspdfkit.jetpack.compose.interactors.rememberDocumentState
import com.pspdfkit.jetpack.compose.views.DocumentView
import com.pspdfkit.ui.settings.SettingsDialog
import com.pspdfkit.ui.settings.SettingsThemeConfiguration
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Compose example: a three-page PDF made by [FormPdf] shown through rememberDocumentState with
 * its main toolbar. The static helpers play the user for the launcher (README).
 */
@RunWith(RobolectricTestRunner::class)
class ComposeDocumentTest {

    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so the written
     * PDFs never carry over between tests.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun theToolbarsDropDownSharesTheDocumentAndItsSettingsHorizontalPresetLaysThePagesOutSideways() {
        val activity = activity()
        val file = FormPdf.write(folder.newFile("form.pdf"))
        show(activity, file, verticalConfiguration())
        // FormPdf writes three pages, and pageLayout() needs at least two of them laid out.
        assertEquals(3, documentState.fragment.document!!.pageCount)

        // The Share item only exists while the "More" dropdown is expanded, so it must be tapped
        // first.
        click(toolbarButton("More"))
        click(toolbarButton("Share"))
        // Share starts a chooser; the actual send intent travels inside it as EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))

        openSettings()
        val presets = presets()
        // verticalConfiguration() matches the first preset, so only that radio button starts
        // selected.
        assertEquals(listOf(true, false), presets.map { it.config[SemanticsProperties.Selected] })
        // webViews() walks the dialog depth-first in child order, so index 1 is the second
        // preset's (horizontal) animation.
        val horizontalAnimation = webViews(dialog().requireDialog().window!!.decorView)[1]
        val url = SettingsThemeConfiguration(horizontalAnimation.context).animationUrlHorizontal
        assertEquals(url, shadowOf(horizontalAnimation).lastLoadedUrl)
        // Robolectric loads nothing over the network; calling the client's interceptor directly
        // shows what page that URL would get.
        val page = shadowOf(horizontalAnimation).webViewClient.shouldInterceptRequest(horizontalAnimation, request(url))
        assertTrue("the animation page is served from the app's assets", page!!.data.reader().readText().contains("<html>"))

        click(presets[1])
        val pdfFragment = documentState.fragment.pdfFragment!!
        assertEquals(PageScrollDirection.HORIZONTAL, pdfFragment.configuration.scrollDirection)
        assertEquals(PageScrollMode.PER_PAGE, pdfFragment.configuration.scrollMode)
        assertEquals("Horizontal", pageLayout())
    }

    @Test
    fun theMenuAndTheDocumentStateFollowTheConfigurationAndTheDocument() {
        val activity = activity()
        val configuration = PdfActivityConfiguration.Builder(activity).disableShare().build()
        // No document ever loads from a missing file, so every document-dependent menu item stays
        // disabled.
        val state = DocumentState(activity, Uri.fromFile(File(folder.root, "missing.pdf")), configuration)
        // disableShare() removes Share, which leaves Settings as the only default item.
        assertEquals(listOf(R.id.pspdf__menu_option_settings), state.configurationState.value.defaultMenuItemIds)
        assertFalse("no document yet", state.configurationState.value.isMenuItemEnabled(R.id.pspdf__menu_option_settings))

        show(activity, FormPdf.write(folder.newFile("form.pdf")), configuration)
        assertTrue(documentState.configurationState.value.isMenuItemEnabled(R.id.pspdf__menu_option_settings))
        val menu = MenuBuilder(activity)
        // Create first, then prepare, the order the framework uses; the enabled state is checked
        // after both.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)
        assertEquals(listOf("Settings"), (0 until menu.size()).map { menu.getItem(it).title })
        assertTrue(menu.getItem(0).isEnabled)
    }

    /**
     * setup() drives the activity through create, start and resume, so it can take content views
     * and fragments.
     */
    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    companion object {
        /**
         * These are shared with the static launcher helpers and set by show(); calling a helper
         * before show() throws UninitializedPropertyAccessException.
         */
        private lateinit var composeView: ComposeView
        private lateinit var documentState: DocumentState

        private fun verticalConfiguration() = PdfActivityConfiguration.Builder(RuntimeEnvironment.getApplication())
            .scrollDirection(PageScrollDirection.VERTICAL).scrollMode(PageScrollMode.CONTINUOUS).build()

        /** The example: the document, with the toolbar above it. */
        private fun show(activity: FragmentActivity, file: File, configuration: PdfActivityConfiguration) {
            composeView = ComposeView(activity)
            activity.setContentView(composeView)
            composeView.setContent {
                // This is assigned during composition, so it is read only after idle() below has
                // composed.
                documentState = rememberDocumentState(Uri.fromFile(file), configuration)
                Column {
                    MainToolbar(documentState, title = file.name)
                    // weight(1f) gives the document all the height the toolbar leaves.
                    DocumentView(documentState, Modifier.weight(1f).fillMaxWidth())
                }
            }
            idle()
        }

        /** Shows the example over the PDF at the path in MainActivity, scrolling vertically; its page count. */
        @JvmStatic
        fun show(path: String): Int {
            // The launcher's activity comes from React Native's current context; without one, !!
            // throws.
            val reactContext = (RuntimeEnvironment.getApplication() as ReactApplication)
                .reactNativeHost.reactInstanceManager.currentReactContext!!
            show(reactContext.currentActivity as FragmentActivity, File(path), verticalConfiguration())
            return documentState.fragment.document!!.pageCount
        }

        /** Taps the toolbar's settings button. */
        @JvmStatic
        fun openSettings() = click(toolbarButton("Settings"))

        /**
         * single() throws when no button or several match. ContentDescription holds a list, hence
         * listOf.
         */
        private fun toolbarButton(description: String) = nodes(composeView).single {
            it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(description)
        }

        /** Picks the settings dialog's preset: 0 vertical, 1 horizontal. */
        @JvmStatic
        fun pickPreset(index: Int) = click(presets()[index])

        /** How the pages lie: "Horizontal" when each follows the one before to its right. */
        @JvmStatic
        fun pageLayout(): String {
            // Assumes the fragment view's first child is the pages view. For example, page 0
            // ending at x=1080 and page 1 starting at x=1080 gives "Horizontal".
            val pages = (documentState.fragment.pdfFragment!!.requireView() as ViewGroup).getChildAt(0) as PagesView
            return if (pages.getChildAt(1).left >= pages.getChildAt(0).right) "Horizontal" else "Vertical"
        }

        /**
         * Exactly one settings dialog must be open, or single() throws.
         */
        private fun dialog() = documentState.fragment.childFragmentManager.fragments.filterIsInstance<SettingsDialog>().single()

        /**
         * Radio buttons come in tree order, which is why index 0 is vertical and 1 horizontal.
         */
        private fun presets() = nodes(dialog().requireDialog().window!!.decorView.findViewById<View>(R.id.pspdf__settings_dialog)!!)
            .filter { it.config.getOrNull(SemanticsProperties.Role) == Role.RadioButton }

        private fun webViews(view: View): List<WebView> = when (view) {
            is WebView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
            else -> emptyList()
        }

        /**
         * Merged semantics fold an icon's description into its clickable parent, so
         * toolbarButton() finds one node per button. The view must be a ComposeView.
         */
        private fun nodes(view: View): List<SemanticsNode> =
            ((view as ComposeView).getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

        private fun click(node: SemanticsNode) {
            // action!! throws for a click action registered without a lambda.
            node.config[SemanticsActions.OnClick].action!!.invoke()
            idle()
        }

        /** Runs the main looper while the document loads on its background thread. */
        @OptIn(ExperimentalComposeUiApi::class)
        private fun idle() {
            // This is a fixed wait of about 500 ms of wall time, not a wait for completion; a
            // slower load fails the asserts that follow.
            repeat(50) {
                shadowOf(Looper.getMainLooper()).idle()
                // Compose lays its views out when it draws, which no frame does here.
                (composeView.getChildAt(0) as RootForTest).measureAndLayoutForTest()
                Thread.sleep(10)
            }
        }
    }
}
