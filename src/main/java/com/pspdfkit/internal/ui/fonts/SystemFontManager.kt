package com.pspdfkit.internal.ui.fonts

import com.pspdfkit.ui.fonts.Font
import io.reactivex.rxjava3.core.Maybe

/** The system's fonts, with the names of the fonts to fall back on. */
internal class SystemFontManager(val fallbackFontNames: List<String>) {
    /** The font new annotations are written in: the first fallback font; empty without one. */
    val defaultAnnotationFont: Maybe<Font>
        get() = Maybe.fromCallable { fallbackFontNames.firstOrNull()?.let { Font(it) } }

    /** The font of that name among the fonts the manager knows, or null. */
    fun getFontByName(name: String?): Font? = fallbackFontNames.firstOrNull { it == name }?.let { Font(it) }
}
