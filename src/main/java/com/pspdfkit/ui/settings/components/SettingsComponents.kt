/*
 * Compose building blocks for a settings screen: a top bar around a view-based title view, image
 * and web view wrappers for Android views, themed icon buttons, switch rows, a divider and a
 * two-item preset picker. Colors, drawables, border widths and animation URLs come from a
 * SettingsThemeConfiguration, either passed in or read from SettingsState. The preset picker shows
 * VERTICAL and then HORIZONTAL. Each item stacks a thumbnail, a web view whose animation runs only
 * while that preset matches the current options, a label and a radio button. The top bar measures
 * the status-bar inset in a Compose box and feeds that height back into the title view.
 */
package com.pspdfkit.ui.settings.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebViewAssetLoader
import com.pspdfkit.R
import com.pspdfkit.internal.ui.dialog.utils.DialogTitleView
import com.pspdfkit.internal.ui.dialog.utils.ModalDialogStyle
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.utilities.pxToDp
import com.pspdfkit.ui.settings.Preset
import com.pspdfkit.ui.settings.SettingsDialog
import com.pspdfkit.ui.settings.SettingsState
import com.pspdfkit.ui.settings.SettingsThemeConfiguration

@Composable
internal fun SettingsTopbar(
    modifier: Modifier = Modifier,
    dialogStyle: ModalDialogStyle,
    onSettingsClose: () -> Unit,
) {
    // Measured height in pixels of the status-bar box below; starts at 0. Because the update
    // lambda reads this Compose state, a new height re-runs update, which then passes the value to
    // setTopInset.
    var topPadding by remember { mutableIntStateOf(0) }
    Box {
        // The factory casts dialogStyle to DialogTitleView.DialogTitleViewStyle, so a style of
        // another type throws ClassCastException. Update runs after creation and again on
        // recomposition, re-applying the id, title, back listener and inset each time.
        AndroidView(
            factory = { DialogTitleView(it, dialogStyle as DialogTitleView.DialogTitleViewStyle) },
            modifier = modifier,
            update = {
                it.id = R.id.pspdf__electronic_signatures_layout_title_view
                it.setTitle(R.string.pspdf__activity_menu_settings)
                it.setBackButtonOnClickListener { onSettingsClose() }
                it.setBackButtonVisible(true, false)
                if (SettingsDialog.isFullscreen(it.resources)) it.setTopInset(topPadding)
            }
        )
        // The box holds only a status-bar-padded spacer, so its height equals the status-bar
        // inset. onSizeChanged reports that height in pixels into topPadding.
        Box(
            modifier = Modifier
                .background(Color.Magenta)
                .onSizeChanged { topPadding = it.height }
        ) {
            Spacer(modifier = Modifier.statusBarsPadding())
        }
    }
}

/**
 * The resource is set in the factory and again in update, so a new id passed on recomposition
 * reaches the existing ImageView.
 */
@Composable
internal fun ImageView(modifier: Modifier = Modifier, @DrawableRes resource: Int) {
    AndroidView(
        factory = { context -> ImageView(context).apply { setImageResource(resource) } },
        modifier = modifier,
        update = { imageView -> imageView.setImageResource(resource) }

    )
}

/**
 * The same Drawable instance is handed to the view at creation and on each update.
 */
@Composable
internal fun ImageView(modifier: Modifier = Modifier, drawable: Drawable) {
    AndroidView(
        factory = { context -> ImageView(context).apply { setImageDrawable(drawable) } },
        modifier = modifier,
        update = { imageView -> imageView.setImageDrawable(drawable) }

    )
}

@Composable
internal fun SettingsPresetWebView(
    preset: Preset,
    animationActive: Boolean,
    theme: SettingsThemeConfiguration
) {
    // VERTICAL uses the vertical animation URL; every other preset falls through to the horizontal
    // one.
    val animUrl = if (preset == Preset.VERTICAL) theme.animationUrlVertical
    else theme.animationUrlHorizontal

    // Update runs right after the factory and on each recomposition. Each run builds an asset
    // loader mapping /assets/ to the app's assets, hides the view, installs the client and loads
    // the URL again, so the view stays invisible until the client reveals it.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // JavaScript is on only while this preset's animation is active; file and content
                // access are switched off.
                settings.apply {
                    javaScriptEnabled = animationActive
                    @Suppress("DEPRECATION")
                    allowFileAccessFromFileURLs = false
                    @Suppress("DEPRECATION")
                    allowUniversalAccessFromFileURLs = false
                    allowFileAccess = false
                    allowContentAccess = false
                }
                // This first load uses the default client; the load in update follows it through
                // SettingsPresetWebViewClient.
                loadUrl(animUrl)
            }
        },
        update = { view ->
            val assetLoader = WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(view.context))
                .build()
            view.settings.javaScriptEnabled = animationActive
            view.visibility = View.INVISIBLE
            // Serves bundled assets and shows the view once the animation page has loaded, for the
            // preset whose animation is active only.
            view.webViewClient = SettingsPresetWebViewClient(animationActive, view, assetLoader)
            view.loadUrl(animUrl)
        }
    )
}

@Composable
internal fun SettingsIconButton(
    icon: Int,
    selected: Boolean,
    theme: SettingsThemeConfiguration,
    enabled: Boolean = true,
    click: () -> Unit,
) {
    // Falls back to white when the theme has no color state list.
    val defaultColor = theme.colorStateList?.defaultColor ?: android.graphics.Color.WHITE
    // Looks up the enabled-and-activated state; if no entry matches, getColorForState returns the
    // white default passed here.
    val stateColor = theme.colorStateList?.getColorForState(
        intArrayOf(
            android.R.attr.state_enabled, android.R.attr.state_activated
        ),
        android.graphics.Color.WHITE
    ) ?: defaultColor
    // A negated attribute matches the not-enabled state.
    val disabledColor = theme.colorStateList?.getColorForState(
        intArrayOf(-android.R.attr.state_enabled),
        android.graphics.Color.WHITE
    ) ?: defaultColor
    // Enabled and selected gives stateColor, enabled and unselected gives defaultColor, and
    // disabled gives disabledColor whatever selected is.
    val color = if (enabled) (if (selected) stateColor else defaultColor) else disabledColor
    // Padding comes before background, so the 8dp end gap stays unpainted and the selection
    // highlight fills only the 48dp button.
    val buttonModifier = Modifier
        .padding(end = 8.dp)
        .background(
            color = if (selected) Color(theme.selectedColor) else Color.Transparent,
            shape = RoundedCornerShape(14.dp)
        )
    val iconModifier = Modifier.padding(12.dp)

    IconButton(
        onClick = click,
        modifier = buttonModifier.size(48.dp),
        enabled = enabled
    ) {
        // With ignoreTint set, the computed color is not applied and Icon keeps its own default
        // tint.
        if (theme.ignoreTint) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = iconModifier
            )
        } else {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = iconModifier,
                tint = Color(color)
            )
        }
    }
}

@Composable
internal fun SettingsPresetSection(
    settingsState: SettingsState,
    click: (Preset) -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(32.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Order is fixed, and the spacer is added only after the first item, giving one 32dp gap
        // between the two.
        listOf(Preset.VERTICAL, Preset.HORIZONTAL).forEachIndexed { index, preset ->
            SettingsPresetItem(preset, settingsState, click)
            if (index == 0) Spacer(modifier = Modifier.width(32.dp))
        }
    }
}

@Composable
internal fun SettingsFieldWithSwitch(
    state: Boolean,
    textId: Int,
    theme: SettingsThemeConfiguration,
    horizontalPadding: Dp,
    onClick: (Boolean) -> Unit
) {
    // The medium sans-serif face is requested by its device font family name.
    val textFont = FontFamily(Font(DeviceFontFamilyName("sans-serif-medium"), weight = FontWeight.Medium))

    Row(
        modifier = Modifier.padding(end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f, fill = true) gives the text all the width the switch leaves, which keeps the
        // switch at the end of the row.
        Text(
            text = LocalizationUtils.getString(LocalContext.current, textId),
            modifier = Modifier
                .weight(1f, true)
                .padding(horizontal = horizontalPadding),
            color = Color(theme.titleTextColor),
            fontSize = 16.sp,
            fontFamily = textFont,
        )
        // The switch shows only the state passed in, so the caller must update that state from the
        // new value given to onClick.
        Switch(
            checked = state,
            onCheckedChange = onClick,
            modifier = Modifier.height(28.dp),
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color(theme.selectedColor)
            )
        )
    }
}

/**
 * Renders one preset choice. Tapping the column or its radio button reports the preset to onClick,
 * and the selected look follows preset.matches(options).
 */
@Composable
fun SettingsPresetItem(
    preset: Preset,
    settingsState: SettingsState,
    onClick: (Preset) -> Unit,
) {
    val context = LocalContext.current
    // Without a theme the item renders nothing.
    val theme = settingsState.theme ?: return
    val options = settingsState.options

    val drawableRes = if (preset == Preset.HORIZONTAL) theme.horizontalDrawable
    else theme.verticalDrawable

    val desc = if (preset == Preset.HORIZONTAL) R.string.pspdf__settings_menu_horizontal
    else R.string.pspdf__settings_menu_vertical

    Column(
        modifier = Modifier.clickable { onClick(preset) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Text color, border color and border width each animate over 700ms whenever
        // preset.matches(options) flips.
        val color by animateColorAsState(
            targetValue = if (preset.matches(options)) Color(theme.selectedColor)
            else Color(theme.unselectedTextColor),
            animationSpec = tween(700),
            label = ""
        )
        val borderColor by animateColorAsState(
            targetValue = if (preset.matches(options)) Color(theme.selectedColor)
            else Color(theme.unselectedColor),
            animationSpec = tween(700),
            label = ""
        )
        // The border width is a pixel value, converted to dp with the current density when the
        // border is drawn.
        val borderSize by animateFloatAsState(
            targetValue = if (preset.matches(options)) theme.selectedBorderWidth
            else theme.unselectedBorderWidth,
            animationSpec = tween(700),
            label = ""
        )
        // Content is clipped to the same 12dp rounded shape the border uses, so the thumbnail and
        // web view don't spill past the corners.
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(12.dp))
                .border(
                    width = pxToDp(borderSize, LocalDensity.current),
                    color = borderColor,
                    shape = RoundedCornerShape(12.dp)
                )
        ) {
            // The thumbnail is drawn first; the web view is placed over it and stays invisible
            // until its page loads.
            if (drawableRes != null) ImageView(drawable = drawableRes)
            // Only the matching preset gets animationActive true, so only its web view runs
            // JavaScript.
            SettingsPresetWebView(preset, preset.matches(options), theme)
        }
        Text(
            text = LocalizationUtils.getString(context, desc),
            modifier = Modifier.padding(top = 8.dp),
            color = color,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
        // Mirrors the selection state; its click goes to the same handler as the column.
        RadioButton(
            selected = preset.matches(options),
            onClick = { onClick(preset) },
            modifier = Modifier.size(32.dp),
            colors = RadioButtonDefaults.colors(
                selectedColor = Color(theme.selectedColor),
                unselectedColor = Color(theme.unselectedTextColor)
            ),
        )
    }
}

/**
 * As an extension on the theme, it reads dividerColor from the configuration in scope and draws a
 * full-width 1dp line.
 */
@Composable
internal fun SettingsThemeConfiguration.SettingsDivider() {
    Divider(
        Modifier
            .background(Color(dividerColor))
            .fillMaxWidth()
            .height(1.dp)
    )
}
