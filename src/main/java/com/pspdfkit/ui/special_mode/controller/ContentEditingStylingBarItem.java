package com.pspdfkit.ui.special_mode.controller;

/** The items of the content editing styling bar. */
public enum ContentEditingStylingBarItem {
    /**
     * The font name, size and colour, and the line spacing: one constant for each.
     */
    FONT_NAME, FONT_SIZE, FONT_COLOR, LINE_SPACING
}
