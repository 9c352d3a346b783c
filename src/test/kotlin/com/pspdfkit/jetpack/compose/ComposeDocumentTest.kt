package com.pspdfkit.jetpack.compose

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Compose example: a three-page PDF shown through rememberDocumentState with its main toolbar. */
@RunWith(RobolectricTestRunner::class)
class ComposeDocumentTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: FragmentActivity
    private lateinit var composeView: ComposeView
    private lateinit var documentState: DocumentState

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        composeView = ComposeView(activity)
        activity.setContentView(composeView)
    }

    private fun showDocument(configuration: PdfActivityConfiguration) {
        val uri = Uri.fromFile(FormPdf.write(folder.newFile("form.pdf")))
        composeView.setContent {
            documentState = rememberDocumentState(uri, configuration)
            Column {
                MainToolbar(documentState, title = "form.pdf")
                DocumentView(documentState, Modifier.weight(1f).fillMaxWidth())
            }
        }
        idle()
    }

    @Test
    fun pickingTheHorizontalPresetInTheToolbarsSettingsLaysThePagesOutSideways() {
        showDocument(PdfActivityConfiguration.Builder(activity)
            .scrollDirection(PageScrollDirection.VERTICAL).scrollMode(PageScrollMode.CONTINUOUS).build())
        val pdfFragment = documentState.fragment.pdfFragment!!
        assertEquals(3, pdfFragment.document!!.pageCount)
        val pv = (pdfFragment.requireView() as ViewGroup).getChildAt(0) as PagesView

        click(nodes(composeView).single { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Settings") })
        val dialog = documentState.fragment.childFragmentManager.fragments.filterIsInstance<SettingsDialog>().single()
        val presets = nodes(dialog.requireDialog().window!!.decorView.findViewById<View>(R.id.pspdf__settings_dialog)!!)
            .filter { it.config.getOrNull(SemanticsProperties.Role) == Role.RadioButton }
        assertEquals(listOf(true, false), presets.map { it.config[SemanticsProperties.Selected] })
        click(presets[1])

        assertEquals(PageScrollDirection.HORIZONTAL, pdfFragment.configuration.scrollDirection)
        assertEquals(PageScrollMode.PER_PAGE, pdfFragment.configuration.scrollMode)
        val pages = (pdfFragment.requireView() as ViewGroup).getChildAt(0) as PagesView
        assertTrue("page 2 follows page 1 to its right", pages.getChildAt(1).left >= pages.getChildAt(0).right)
    }

    @Test
    fun theMenuAndTheDocumentStateFollowTheConfigurationAndTheDocument() {
        val configuration = PdfActivityConfiguration.Builder(activity).disableShare().build()
        val uri = Uri.fromFile(folder.newFile("missing.pdf").apply { delete() })
        documentState = DocumentState(activity, uri, configuration)
        assertEquals(listOf(R.id.pspdf__menu_option_settings), documentState.configurationState.value.defaultMenuItemIds)
        assertFalse("no document yet", documentState.configurationState.value.isMenuItemEnabled(R.id.pspdf__menu_option_settings))

        showDocument(configuration)
        assertTrue(documentState.configurationState.value.isMenuItemEnabled(R.id.pspdf__menu_option_settings))
        val menu = MenuBuilder(activity)
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)
        assertEquals(1, menu.size())
        assertEquals("Settings", menu.getItem(0).title)
        assertTrue(menu.getItem(0).isEnabled)
    }

    private fun nodes(view: View): List<SemanticsNode> =
        ((view as ComposeView).getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun idle() {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            // Compose lays its views out when it draws, which no frame does here.
            (composeView.getChildAt(0) as RootForTest).measureAndLayoutForTest()
            Thread.sleep(10)
        }
    }
}
