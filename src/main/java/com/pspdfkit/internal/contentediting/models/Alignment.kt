package com.pspdfkit.internal.contentediting.models

/** Horizontal alignment of a text block's lines. */
internal enum class Alignment { BEGIN, CENTER, END, JUSTIFIED }
