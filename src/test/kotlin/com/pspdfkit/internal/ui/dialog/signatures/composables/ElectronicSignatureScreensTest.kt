package com.pspdfkit.internal.ui.dialog.signatures.composables

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.R
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.document.FormPdf
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.forms.SignatureFormElement
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment
import com.pspdfkit.internal.ui.dialog.signatures.DrawElectronicSignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.ImageElectronicSignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.SignatureView
import com.pspdfkit.internal.ui.dialog.signatures.SignerChip
import com.pspdfkit.signatures.Signature
import com.pspdfkit.signatures.SignatureManager
import com.pspdfkit.signatures.signers.Signer
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions
import com.sydevel.neevo.android.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk
import java.io.File
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ElectronicSignatureScreensTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: FragmentActivity
    private lateinit var composeView: ComposeView

    @Before
    fun startBehindTheLicenceCheck() {
        // Signatures are licensed and the licence refuses them: what follows is what lies behind the check.
        assertFalse(Modules.getFeatures().isElectronicSignatureComponentAvailable)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        composeView = ComposeView(activity)
        activity.setContentView(composeView)
    }

    @Test
    fun strokesDrawnAndAcceptedArePlacedAsInkInsideTheSignatureFieldsWidget() {
        val signature = drawAndAccept(activity, composeView, "10,20 30,40 50,20 | 15,60 45,60")!!
        assertEquals(listOf(listOf(10f to 20f, 30f to 40f, 50f to 20f), listOf(15f to 60f, 45f to 60f)),
            signature.lines.map { line -> line.map { it.x to it.y } })
        assertEquals(activity.getColor(R.color.pspdf__electronic_signature_color_option_1), signature.inkColor)
        assertEquals(5, signature.biometricData!!.timePoints!!.size)

        val file = FormPdf.write(folder.newFile("form.pdf"))
        assertNull(signatureElement(file.path, "sign").overlappingSignature)
        place(activity, signature, file.path, "sign")

        val element = signatureElement(file.path, "sign")
        val widget = element.annotation.boundingBox
        assertEquals(AnnotationType.INK, element.overlappingSignature!!.type)
        Loader.loadPDF(file).use { pdf ->
            val inkList = pdf.getPage(element.annotation.pageIndex).annotations.filterIsInstance<PDAnnotationInk>().single().inkList
            assertEquals(listOf(6, 4), inkList.map { it.size })
            // Every point lies inside the widget, and the drawing fills its height (20 points).
            val ys = inkList.flatMap { line -> line.filterIndexed { i, _ -> i % 2 == 1 }.toList() }
            assertEquals(widget.top - widget.bottom, ys.max() - ys.min(), 0.01f)
            for (line in inkList) for (i in line.indices step 2) {
                assertTrue(line[i] in widget.left..widget.right && line[i + 1] in widget.bottom..widget.top)
            }
        }
        // A dot (one point) is placed over the widget too.
        val dotView = ComposeView(activity).also { activity.setContentView(it) }
        assertEquals("INK on page 2 at [50.0,120.0][250.0,100.0] over [50.0,120.0][250.0,100.0]", signField(activity, dotView, file.path, "sign", "30,30"))
    }

    @Test
    fun aPickedImageAcceptedGivesAnImageSignature() {
        val canvas = ImageElectronicSignatureCanvasView(activity)
        var fabVisible by mutableStateOf(false)
        var pickedUri: Uri? = null
        var accepted: Signature? = null
        composeView.setContent {
            ImageElectronicSignatureScreen(
                canvas, canvasListener = { fabVisible = true },
                imagePickerListener = object : IntentChooserImagePickerFragment.OnImagePickedListener {
                    override fun onImagePicked(uri: Uri) { pickedUri = uri }
                    override fun onImagePickerCancelled() {}
                },
                onAcceptSignatureClicked = { accepted = canvas.createSignature() }, isAcceptFabVisible = fabVisible,
                isSaveChipVisible = false, isSaveChipSelected = false, onSignatureSaveStateChange = {},
                isDeviceInLandscape = false, hasSpaceForDialog = false,
            )
        }
        idle()
        val image = folder.newFile("signature.png")
        image.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        canvas.performClick()
        idle()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        idle()
        assertEquals(Uri.fromFile(image), pickedUri)
        findButton()!!.config[SemanticsActions.OnClick].action!!.invoke()

        assertEquals(40, accepted!!.bitmap!!.width)

        // Placed over the form's signature field, the saved file holds it as a stamp in the widget's box.
        val file = FormPdf.write(folder.newFile("form.pdf"))
        val document = PdfDocumentLoader.openDocument(activity, Uri.fromFile(file))
        val widget = (document.formProvider.formFields.single { it.name == "sign" }.formElement as SignatureFormElement).annotation
        accepted!!.toStampAnnotation(document, widget.pageIndex, widget.boundingBox)
        (document as InternalPdfDocument).saveIfModified()
        val stamp = signatureElement(file.path, "sign").overlappingSignature!!
        assertEquals(AnnotationType.STAMP, stamp.type)
        assertEquals(widget.boundingBox, stamp.boundingBox)
    }

    @Test
    fun aListItemShowsTheStoredSignatureAndItsRegisteredSigner() {
        SignatureManager.addSigner("signer-1", Signer("Jane Roe"))
        val signature = Signature.createInkSignature(0xFF000000.toInt(), listOf(listOf(android.graphics.PointF(1f, 2f))), "signer-1", null)
        val unsigned = Signature.createInkSignature(0xFF000000.toInt(), listOf(listOf(android.graphics.PointF(3f, 4f))), null, null)
        composeView.setContent {
            androidx.compose.foundation.layout.Column {
                SignatureListItem(signature, {}, {}, isChecked = true, modifier = Modifier)
                SignatureListItem(unsigned, {}, {}, isChecked = false, modifier = Modifier)
            }
        }
        idle()

        val signatureViews = views(SignatureView::class.java, composeView)
        assertEquals(listOf(signature, unsigned), signatureViews.map { it.signature })
        val chips = views(SignerChip::class.java, composeView)
        assertEquals("Jane Roe", chips[0].text.toString())
        assertEquals(View.VISIBLE, chips[0].visibility)
        assertEquals(View.GONE, chips[1].visibility)
    }

    private fun findButton() = findButton(composeView)

    companion object {
        /**
         * Launcher: shows the draw screen over the current activity, draws the strokes (points
         * "x,y" apart by spaces, strokes apart by "|"), taps accept and returns the signature's lines.
         */
        @JvmStatic
        fun drawSignature(strokes: String): String {
            val activity = (RuntimeEnvironment.getApplication() as MainApplication).reactNativeHost.reactInstanceManager
                .currentReactContext!!.currentActivity as FragmentActivity
            val composeView = ComposeView(activity)
            activity.addContentView(composeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val signature = drawAndAccept(activity, composeView, strokes)
            (composeView.parent as ViewGroup).removeView(composeView)
            return signature?.let { "ink #%08X %s".format(it.inkColor, it.lines.map { line -> line.map { p -> "${p.x},${p.y}" } }) }
                ?: "no signature"
        }

        /**
         * Launcher: draws the strokes as drawSignature does, places the accepted signature over the
         * named signature field's widget in the PDF file and saves it; returns what was placed.
         */
        @JvmStatic
        fun signField(path: String, fieldName: String, strokes: String): String {
            val activity = (RuntimeEnvironment.getApplication() as MainApplication).reactNativeHost.reactInstanceManager
                .currentReactContext!!.currentActivity as FragmentActivity
            val composeView = ComposeView(activity)
            activity.addContentView(composeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val placed = signField(activity, composeView, path, fieldName, strokes)
            (composeView.parent as ViewGroup).removeView(composeView)
            return placed
        }

        fun signField(activity: FragmentActivity, composeView: ComposeView, path: String, fieldName: String, strokes: String): String {
            val signature = drawAndAccept(activity, composeView, strokes) ?: return "no signature"
            return place(activity, signature, path, fieldName)
        }

        /** Places the drawn signature over the field's widget and saves the file; tells what was placed where. */
        fun place(activity: FragmentActivity, signature: Signature, path: String, fieldName: String): String {
            val document = PdfDocumentLoader.openDocument(activity, Uri.fromFile(File(path)))
            val element = document.formProvider.formFields.single { it.name == fieldName }.formElement as SignatureFormElement
            val ink = signature.toInkAnnotation(document, element.annotation.pageIndex, element.annotation.boundingBox)
            (document as InternalPdfDocument).saveIfModified()
            return "${ink.type} on page ${ink.pageIndex} at ${ink.boundingBox.toShortString()} over ${element.annotation.boundingBox.toShortString()}"
        }

        private fun signatureElement(path: String, fieldName: String) =
            PdfDocumentLoader.openDocument(RuntimeEnvironment.getApplication(), Uri.fromFile(File(path)))
                .formProvider.formFields.single { it.name == fieldName }.formElement as SignatureFormElement

        /** Draws the strokes on the draw screen in the compose view and taps accept: the signature accepted, or null. */
        fun drawAndAccept(activity: FragmentActivity, composeView: ComposeView, strokes: String): Signature? {
            val canvas = DrawElectronicSignatureCanvasView(activity)
            var fabVisible by mutableStateOf(false)
            var accepted: Signature? = null
            composeView.setContent {
                DrawElectronicSignatureScreen(
                    canvas, isSaveChipSelected = false, isSaveChipVisible = true, isAcceptSignatureFabVisible = fabVisible,
                    isDeviceInLandscape = false, hasSpaceForDialog = true, canvasListener = { fabVisible = true },
                    signatureOptions = ElectronicSignatureOptions(), onSignatureSaveStateChange = {},
                    onAcceptSignatureClick = { accepted = canvas.createSignature() },
                )
            }
            idle()
            assertNull("no accept button before anything is drawn", findButton(composeView))
            for (stroke in strokes.split("|")) {
                val points = stroke.trim().split(" ").map { it.split(",").let { (x, y) -> x.toFloat() to y.toFloat() } }
                val downTime = SystemClock.uptimeMillis()
                points.forEachIndexed { i, (x, y) ->
                    val action = when (i) {
                        0 -> MotionEvent.ACTION_DOWN
                        points.size - 1 -> MotionEvent.ACTION_UP
                        else -> MotionEvent.ACTION_MOVE
                    }
                    canvas.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 16L, action, x, y, 0))
                }
            }
            idle()
            findButton(composeView)?.config?.get(SemanticsActions.OnClick)?.action?.invoke()
            return accepted
        }

        private fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** The accept button: the one clickable node with the button role. */
        private fun findButton(composeView: ComposeView) = (composeView.getChildAt(0) as RootForTest).semanticsOwner
            .getAllSemanticsNodes(mergingEnabled = true)
            .singleOrNull { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.config.getOrNull(SemanticsActions.OnClick) != null }
    }

    private fun <T : View> views(type: Class<T>, root: View): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is android.view.ViewGroup -> (0 until root.childCount).flatMap { views(type, root.getChildAt(it)) }
        else -> emptyList()
    }
}
