package com.pspdfkit.internal.utilities

import android.content.Context
import android.view.View
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import java.util.Locale

/** Gives the strings the SDK shows. */
interface LocalizationListener {
    fun getLocalizedString(context: Context, @StringRes resId: Int, locale: Locale, view: View?, vararg formatArgs: Any?): String

    fun getLocalizedQuantityString(
        context: Context, @PluralsRes resId: Int, locale: Locale, view: View?, quantity: Int, vararg formatArgs: Any?
    ): String
}

/** Holds the listener that strings come from; by default the app's own resources. */
object LocalizationListenerProvider {
    var localizationListener: LocalizationListener = object : LocalizationListener {
        // Without format arguments getString is called unformatted, so a literal percent sign
        // comes back as written.
        override fun getLocalizedString(context: Context, resId: Int, locale: Locale, view: View?, vararg formatArgs: Any?) =
            if (formatArgs.isEmpty()) context.getString(resId) else context.getString(resId, *formatArgs)

        // The locale and view are ignored here; the context's own configuration picks the
        // language.
        override fun getLocalizedQuantityString(
            context: Context, resId: Int, locale: Locale, view: View?, quantity: Int, vararg formatArgs: Any?
        ): String = context.resources.getQuantityString(resId, quantity, *formatArgs)
    }
}
