package com.pspdfkit.internal.ui.dialog.signatures.composables

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
    fun strokesDrawnAndAcceptedGiveTheSignaturesInk() {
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
        assertNull("no accept button before anything is drawn", findButton())

        stroke(canvas, 10f to 20f, 30f to 40f, 50f to 20f)
        stroke(canvas, 15f to 60f, 45f to 60f)
        idle()
        findButton()!!.config[SemanticsActions.OnClick].action!!.invoke()

        val signature = accepted!!
        assertEquals(listOf(listOf(10f to 20f, 30f to 40f, 50f to 20f), listOf(15f to 60f, 45f to 60f)),
            signature.lines.map { line -> line.map { it.x to it.y } })
        assertEquals(activity.getColor(R.color.pspdf__electronic_signature_color_option_1), signature.inkColor)
        assertEquals(5, signature.biometricData!!.timePoints!!.size)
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

        assertNotNull(accepted!!.bitmap)
        assertEquals(0, accepted!!.lines.size)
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

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The accept button: the one clickable node with the button role. */
    private fun findButton() = (composeView.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        .singleOrNull { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.config.getOrNull(SemanticsActions.OnClick) != null }

    private fun stroke(view: View, vararg points: Pair<Float, Float>) {
        val downTime = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 16L, action, x, y, 0))
        }
    }

    private fun <T : View> views(type: Class<T>, root: View): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is android.view.ViewGroup -> (0 until root.childCount).flatMap { views(type, root.getChildAt(it)) }
        else -> emptyList()
    }
}
