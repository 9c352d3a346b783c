package com.pspdfkit.internal.ui.dialog.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.utilities.ViewUtils

/** A dialog's title bar: a back button and the title, in the style's colours. */
class DialogTitleView(context: Context, style: DialogTitleViewStyle) : LinearLayout(context) {

    /** The colours the title bar is drawn in. */
    interface DialogTitleViewStyle {
        val titleBackgroundColor: Int
        val titleTextColor: Int
    }

    private val backButton = Button(context).apply {
        text = LocalizationUtils.getString(context, R.string.pspdf__settings_back)
        setTextColor(style.titleTextColor)
        setBackgroundColor(style.titleBackgroundColor)
    }
    private val titleView = TextView(context).apply {
        setTextColor(style.titleTextColor)
        // Taken as sp.
        textSize = 20f
    }
    /**
     * 56 dp in px, the base minimum height that setTopInset adds the inset to.
     */
    private val height = ViewUtils.dpToPx(context, 56)

    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(style.titleBackgroundColor)
        val padding = ViewUtils.dpToPx(context, 16)
        setPadding(padding, 0, padding, 0)
        addView(backButton)
        addView(titleView)
        // A minimum, not a fixed height, so taller content can still grow the bar.
        minimumHeight = height
    }

    fun setTitle(@StringRes title: Int) {
        titleView.text = LocalizationUtils.getString(context, title)
    }

    fun setBackButtonOnClickListener(listener: OnClickListener) = backButton.setOnClickListener(listener)

    /** Shows or hides the back button; the animation is not drawn here. */
    fun setBackButtonVisible(visible: Boolean, animate: Boolean) {
        // GONE, not INVISIBLE, so the title moves into the button's place.
        backButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Moves the title bar's content down below a status bar of that height. */
    fun setTopInset(inset: Int) {
        // Only the top padding is replaced, so repeated calls don't add up: 168 px at density 3
        // plus a 72 px inset gives a 240 px minimum.
        setPadding(paddingLeft, inset, paddingRight, paddingBottom)
        minimumHeight = height + inset
    }
}
