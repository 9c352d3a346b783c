/*
 * Renders one row of a signature list: a Row that handles both tap and long press, and whose
 * background switches to a themed highlight while isChecked is true. The row holds two Android
 * views side by side. The left view draws the signature. The right view is a signer chip, shown
 * only when the signature's signer identifier is found among SignatureManager's registered
 * signers. Both views are set up only in their factory blocks, which Compose runs once when each
 * view is created.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import android.content.Context
import android.view.View
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.pspdfkit.R
import com.pspdfkit.internal.ui.dialog.signatures.SignatureView
import com.pspdfkit.internal.ui.dialog.signatures.SignerChip
import com.pspdfkit.internal.utilities.ThemeUtils
import com.pspdfkit.signatures.Signature
import com.pspdfkit.signatures.SignatureManager

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SignatureListItem(signature: Signature, onSignatureClick: () -> Unit, onSignatureLongClick: () -> Unit, isChecked: Boolean, modifier: Modifier) {
    // The context is needed here because the highlight colour is resolved from theme attributes.
    val context = LocalContext.current
    Row(
        modifier = modifier
            .combinedClickable(
                onClick = onSignatureClick,
                onLongClick = onSignatureLongClick,
            )
            .background(if (isChecked) Color(getCheckedBackgroundColor(context)) else Color.Transparent),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Both views use weight(1f), so the row's width is split evenly between the signature and
        // the chip.
        AndroidView(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            factory = {
                SignatureView(it).apply {
                    // The fixed ID lets this view be found through an R.id lookup.
                    id = R.id.pspdf__signature_view
                    setSignature(signature)
                }
            },
        )
        AndroidView(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            factory = {
                SignerChip(it).apply {
                    id = R.id.pspdf__signer_chip
                    // The chip is only shown when the signature's signer is still registered.
                    val signer = signature.signerIdentifier?.let(SignatureManager.getSigners()::get)
                    if (signer != null) {
                        setSigner(signer)
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            },
        )
    }
}

/**
 * Looks up the selected-item background theme attribute, passing pspdf__color_translucent as the
 * default colour.
 */
private fun getCheckedBackgroundColor(context: Context) =
    ThemeUtils.getThemeColor(
        context,
        R.attr.pspdf__signatureListSelectedItemBackground,
        R.color.pspdf__color_translucent,
    )
