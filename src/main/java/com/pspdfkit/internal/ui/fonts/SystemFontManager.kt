package com.pspdfkit.internal.ui.fonts

/** The system's fonts, with the names of the fonts to fall back on. */
internal class SystemFontManager(val fallbackFontNames: List<String>)
