/*
 * Lays out the screen for signing with an image: a classic Android canvas view fills most of a
 * column, with a row below it holding a save-signature chip and an accept button. The caller owns
 * the canvas view instance and all visibility and selection state. This composable only wires
 * listeners into the view and passes chip toggles and accept clicks back through callbacks.
 * Whether a divider appears, and where both controls sit, follow from one flag built from
 * orientation and available space.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.pspdfkit.R
import com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment
import com.pspdfkit.internal.ui.dialog.signatures.ImageElectronicSignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.SignatureCanvasView

/**
 * Holds no state of its own, so a recomposition with new flag values is what shows, hides or
 * checks the controls.
 */
@Composable
internal fun ImageElectronicSignatureScreen(
    imageElectronicSignatureCanvasView: ImageElectronicSignatureCanvasView,
    canvasListener: SignatureCanvasView.Listener,
    imagePickerListener: IntentChooserImagePickerFragment.OnImagePickedListener,
    onAcceptSignatureClicked: () -> Unit,
    isAcceptFabVisible: Boolean,
    isSaveChipVisible: Boolean,
    isSaveChipSelected: Boolean,
    onSignatureSaveStateChange: (Boolean) -> Unit,
    isDeviceInLandscape: Boolean,
    hasSpaceForDialog: Boolean,
    modifier: Modifier = Modifier,
) {
    // Read during composition so the factory lambda below can resolve the white background color
    // with it.
    val context = LocalContext.current
    // For example, a portrait phone without room for a dialog gives false, which means no divider
    // and controls pinned to the row's bottom corners. Landscape gives true, which means a divider
    // and controls centered vertically.
    val showDivider = isDeviceInLandscape || hasSpaceForDialog
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The factory runs when the view first enters composition, so the background and both
        // listeners are attached then. Combined with weight, the canvas takes whatever height is
        // left after the divider and the bottom row are measured.
        AndroidView(
            factory = {
                imageElectronicSignatureCanvasView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.pspdf__color_white),
                )
                imageElectronicSignatureCanvasView.setListener(canvasListener)
                imageElectronicSignatureCanvasView.setOnImagePickedListener(imagePickerListener)
                imageElectronicSignatureCanvasView
            },
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
        )
        // Shown only in the layout where the controls are centered, separating them from the
        // canvas.
        if (showDivider) {
            Divider(
                color = Color(0xFFA9A9AB),
                thickness = dimensionResource(id = R.dimen.pspdf__signatures_divider_height),
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // Alignment.Center centers the chip both ways in the row. Otherwise it sits
            // bottom-start, opposite the accept button.
            SaveSignature(
                isVisible = isSaveChipVisible,
                isChecked = isSaveChipSelected,
                onCheckedChange = onSignatureSaveStateChange,
                modifier = Modifier
                    .padding(dimensionResource(id = R.dimen.pspdf__electronic_signature_save_signature_chip_padding))
                    .align(if (showDivider) Alignment.Center else Alignment.BottomStart),
            )
            // The accept button fades in and out instead of jumping, and it keeps the same padding
            // and alignment rule as the save chip so the two line up. Called by its package, since
            // Column's own AnimatedVisibility is not for a Box inside it.
            androidx.compose.animation.AnimatedVisibility(
                visible = isAcceptFabVisible,
                modifier = Modifier
                    .padding(dimensionResource(id = R.dimen.pspdf__signatures_fab_margin))
                    .align(if (showDivider) Alignment.CenterEnd else Alignment.BottomEnd),
            ) {
                // A click goes straight to onAcceptSignatureClicked with no extra handling here.
                SignaturesFab(
                    icon = R.drawable.pspdf__ic_done,
                    tint = colorResource(id = R.color.pspdf__color_black),
                    backgroundColor = colorResource(id = R.color.pspdf__color_teal),
                    elevation = dimensionResource(id = R.dimen.pspdf__signatures_fab_elevation),
                    onClick = onAcceptSignatureClicked,
                )
            }
        }
    }
}
