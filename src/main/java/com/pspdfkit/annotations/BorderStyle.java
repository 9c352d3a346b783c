package com.pspdfkit.annotations;

/** The border style of an annotation (/BS /S). */
public enum BorderStyle {
    NONE, SOLID, DASHED, BEVELED, INSET, UNDERLINE, UNKNOWN
}
