/*
 * Builds the screen where a user draws an electronic signature. It stacks a wrapped canvas view, a
 * color picker view, a save chip and an accept button inside one Box. The chosen ink color lives
 * in a single saveable int state. That state seeds both the canvas and the picker, and the
 * picker's listener writes new picks back to it and pushes them straight to the canvas. Save
 * toggles and accept clicks are forwarded to the caller's lambdas.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.pspdfkit.R
import com.pspdfkit.internal.ui.dialog.signatures.DrawElectronicSignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureControllerView
import com.pspdfkit.internal.ui.dialog.signatures.SignatureCanvasView
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions

@Composable
internal fun DrawElectronicSignatureScreen(
    drawElectronicSignatureCanvasView: DrawElectronicSignatureCanvasView,
    isSaveChipSelected: Boolean,
    isSaveChipVisible: Boolean,
    isAcceptSignatureFabVisible: Boolean,
    isDeviceInLandscape: Boolean,
    hasSpaceForDialog: Boolean,
    canvasListener: SignatureCanvasView.Listener,
    signatureOptions: ElectronicSignatureOptions,
    onSignatureSaveStateChange: (isSelected: Boolean) -> Unit,
    onAcceptSignatureClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // rememberSaveable keeps the picked color through recomposition and configuration changes such
    // as rotation. That lets a switch between the two layouts below resume with the same ink. The
    // first value is option1 of the configured color options.
    val colorInk = rememberSaveable { mutableIntStateOf(signatureOptions.signatureColorOptions.option1(context)) }

    Box(
        modifier = modifier
            .background(colorResource(R.color.pspdf__electronic_signature_bg_color)),
    ) {
        // Landscape or enough room gives a column with the picker in a strip under the canvas.
        // Otherwise the canvas fills the box and the controls float over its bottom edge.
        if (isDeviceInLandscape || hasSpaceForDialog) {
            Column {
                // The factory reuses the canvas instance passed in rather than creating one. Its
                // setup only runs when this AndroidView enters composition, so later color changes
                // reach the canvas through the picker listener instead.
                AndroidView(
                    factory = {
                        drawElectronicSignatureCanvasView.apply {
                            setListener(canvasListener)
                            // Reading the saved state here means a canvas re-attached after a
                            // layout switch keeps the last picked ink.
                            setInkColor((colorInk.value))
                            setBackgroundColor(ContextCompat.getColor(it, R.color.pspdf__color_white))
                        }
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                )
                // Thin rule separating the drawing area from the control strip.
                Divider(color = Color(0xFFA9A9AB), thickness = dimensionResource(R.dimen.pspdf__signatures_divider_height))
                Box(
                    modifier = Modifier
                        .fillMaxWidth(),
                ) {
                    // A fresh picker is built each time this branch is entered, laid out
                    // horizontally to fit the strip.
                    AndroidView(
                        factory = { context ->
                            ElectronicSignatureControllerView(context).apply {
                                // Updates the state so it survives recreation, and calls the
                                // canvas directly because its factory will not run again.
                                setListener {
                                    colorInk.value = it
                                    drawElectronicSignatureCanvasView.setInkColor(it)
                                }
                                initColorButtons(signatureOptions.signatureColorOptions)
                                setOrientation(ElectronicSignatureControllerView.Orientation.HORIZONTAL)
                                // Marks the saved color so a recreated picker shows the current
                                // ink rather than a default.
                                setCurrentlySelectedColor(colorInk.value)
                            }
                        },
                        modifier = Modifier
                            .align(Alignment.BottomStart),
                    )
                    // Centered at the bottom of the strip. Visibility and selection come from the
                    // caller, and toggles are reported through onSignatureSaveStateChange.
                    SaveSignature(
                        isSaveChipVisible,
                        isSaveChipSelected,
                        onSignatureSaveStateChange,
                        modifier = Modifier
                            .padding(bottom = dimensionResource(R.dimen.pspdf__signatures_save_chip_bottom_margin))
                            .align(Alignment.BottomCenter),
                    )
                }
            }
        } else {
            // Overlay layout: the same canvas instance fills the whole box and the controls row
            // below is drawn on top of it.
            AndroidView(
                factory = {
                    drawElectronicSignatureCanvasView.apply {
                        setListener(canvasListener)
                        setInkColor(colorInk.value)
                        setBackgroundColor(ContextCompat.getColor(context, R.color.pspdf__color_white))
                    }
                },
                modifier = Modifier
                    .fillMaxSize(),
            )

            // Row is pinned to the bottom start so the vertical picker and save chip sit side by
            // side at the bottom-left corner over the canvas.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom,
            ) {
                // Same picker wiring as the stacked branch, but oriented vertically for the corner
                // overlay.
                AndroidView(
                    factory = { context ->
                        ElectronicSignatureControllerView(context).apply {
                            setListener {
                                colorInk.value = it
                                drawElectronicSignatureCanvasView.setInkColor(it)
                            }
                            initColorButtons(signatureOptions.signatureColorOptions)
                            setOrientation(ElectronicSignatureControllerView.Orientation.VERTICAL)
                            setCurrentlySelectedColor(colorInk.value)
                        }
                    },
                )
                SaveSignature(
                    isSaveChipVisible,
                    isSaveChipSelected,
                    onSignatureSaveStateChange,
                    modifier = Modifier.padding(
                        start = dimensionResource(R.dimen.pspdf__electronic_signature_save_signature_chip_padding),
                        bottom = dimensionResource(R.dimen.pspdf__signatures_save_chip_bottom_margin),
                    ),
                )
            }
        }

        // Declared after both layouts so the accept button is drawn above them, at the bottom end.
        // It animates in and out as isAcceptSignatureFabVisible changes.
        AnimatedVisibility(
            isAcceptSignatureFabVisible,
            modifier = Modifier
                .align(Alignment.BottomEnd),
        ) {
            // One margin value is used for both end and bottom padding, keeping the button equally
            // inset from both edges.
            val margin = dimensionResource(R.dimen.pspdf__signatures_fab_margin)
            SignaturesFab(
                modifier = Modifier
                    .padding(end = margin, bottom = margin),
                icon = R.drawable.pspdf__ic_done,
                backgroundColor = colorResource(id = R.color.pspdf__color_black),
                tint = colorResource(R.color.pspdf__color_teal),
                elevation = dimensionResource(R.dimen.pspdf__signatures_fab_elevation),
                onClick = onAcceptSignatureClick,
            )
        }
    }
}
