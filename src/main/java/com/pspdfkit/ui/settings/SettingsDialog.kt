package com.pspdfkit.ui.settings

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pspdfkit.R
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.settings.SettingsMenuItemType
import com.pspdfkit.internal.ui.dialog.utils.ModalDialogStyle
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.ui.settings.components.SettingsDivider
import com.pspdfkit.ui.settings.components.SettingsFieldWithSwitch
import com.pspdfkit.ui.settings.components.SettingsIconButton
import com.pspdfkit.ui.settings.components.SettingsPresetSection
import com.pspdfkit.ui.settings.components.SettingsTopbar
import com.pspdfkit.ui.settings.components.getDirectionIcon
import com.pspdfkit.ui.settings.components.getIcon
import com.pspdfkit.ui.settings.components.getLabel
import com.pspdfkit.ui.settings.components.getTitle

/**
 * The settings dialog: the top bar, the vertical and horizontal presets, a row of choices for each
 * of page transition, scroll direction and page layout, and the screen-awake switch. Each pick is
 * handed to the listener given to [show] and shown at once.
 */
class SettingsDialog : DialogFragment() {

    /**
     * This is Compose state, so the content redraws when a pick replaces it. It isn't saved, so it
     * is null after a re-creation.
     */
    private var state by mutableStateOf<SettingsState?>(null)
    private var onOptionsChanged: ((SettingsOptions) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener isn't kept across a re-creation: a dialog re-created without it closes.
        if (state == null) dismissAllowingStateLoss()
        // The theme needs a context, so it is set here rather than in show.
        state = state?.copy(theme = SettingsThemeConfiguration(requireContext()))
        // setStyle must come before the dialog is created, which happens after onCreate.
        if (isFullscreen(resources)) setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            id = R.id.pspdf__settings_dialog
            val dialogStyle = ModalDialogStyle(context)
            setContent {
                // Nothing is drawn while state is null, which lasts only until the dismissal above
                // takes effect.
                state?.let { SettingsContent(it, dialogStyle) }
            }
        }

    /** Shows the new options and hands them on. */
    private fun change(options: SettingsOptions) {
        // The state is replaced, not changed, so Compose sees a new value. The listener gets the
        // same options.
        state = state?.copy(options = options)
        onOptionsChanged?.invoke(options)
    }

    @Composable
    private fun SettingsContent(settingsState: SettingsState, dialogStyle: ModalDialogStyle) {
        // Nothing is drawn until a theme is set.
        val theme = settingsState.theme ?: return
        val options = settingsState.options
        Column(Modifier.background(Color(theme.backgroundColor)).verticalScroll(rememberScrollState())) {
            SettingsTopbar(Modifier.fillMaxWidth(), dialogStyle) { dismiss() }
            // A preset changes only direction and mode; the other options are kept.
            SettingsPresetSection(settingsState) { change(it.applyTo(options)) }
            theme.SettingsDivider()
            // Each pick copies the options of this composition, so the other current values are
            // kept. Transition icons depend on the scroll direction, so they come from the state.
            SettingsChoices(settingsState, SettingsMenuItemType.PAGE_TRANSITION, PageScrollMode.entries, options.scrollMode,
                { settingsState.getDirectionIcon(it) }) { change(options.copy(scrollMode = it)) }
            SettingsChoices(settingsState, SettingsMenuItemType.SCROLL_DIRECTION, PageScrollDirection.entries,
                options.scrollDirection, { it.getIcon() }) { change(options.copy(scrollDirection = it)) }
            SettingsChoices(settingsState, SettingsMenuItemType.PAGE_LAYOUT, PageLayoutMode.entries, options.layoutMode,
                { it.getIcon() }) { change(options.copy(layoutMode = it)) }
            SettingsFieldWithSwitch(options.screenAwake, R.string.pspdf__settings_menu_screen_awake, theme, 16.dp) {
                change(options.copy(screenAwake = it))
            }
        }
    }

    /** The option's title and current value, and a button for each of its values. */
    @Composable
    private fun <T> SettingsChoices(
        settingsState: SettingsState,
        type: SettingsMenuItemType,
        values: List<T>,
        selected: T,
        icon: (T) -> Int,
        onPick: (T) -> Unit,
    ) {
        val theme = settingsState.theme ?: return
        val context = LocalContext.current
        // The text is the option's title, a colon, then the label of its current value.
        Text(
            text = LocalizationUtils.getString(context, type.getTitle()) + ": " +
                LocalizationUtils.getString(context, settingsState.getLabel(type)),
            modifier = Modifier.padding(start = 16.dp, top = 12.dp),
            color = Color(theme.titleTextColor),
        )
        Row(Modifier.padding(16.dp)) {
            // Values are compared by equality; the one equal to selected is shown as chosen.
            values.forEach { value -> SettingsIconButton(icon(value), value == selected, theme) { onPick(value) } }
        }
        theme.SettingsDivider()
    }

    companion object {
        private const val TAG = "PSPDFKit.SettingsDialog"

        /** Phones show the dialog over the whole screen. */
        @JvmStatic
        fun isFullscreen(resources: Resources) = resources.configuration.smallestScreenWidthDp < 600

        /** Shows the dialog with the options; each option picked is handed to the listener. */
        @JvmStatic
        fun show(fragmentManager: FragmentManager, options: SettingsOptions, onOptionsChanged: (SettingsOptions) -> Unit): SettingsDialog {
            val dialog = SettingsDialog()
            // State and listener are set before show, so onCreate finds them. A dialog re-created
            // by the system has neither.
            dialog.state = SettingsState(options)
            dialog.onOptionsChanged = onOptionsChanged
            dialog.show(fragmentManager, TAG)
            return dialog
        }
    }
}
