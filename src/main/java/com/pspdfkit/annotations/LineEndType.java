package com.pspdfkit.annotations;

/** The ending of a line (/LE). */
public enum LineEndType {
    /**
     * BUTT is a short stroke across the line's end; NONE draws no ending.
     */
    NONE, SQUARE, CIRCLE, DIAMOND, OPEN_ARROW, CLOSED_ARROW, BUTT, REVERSE_OPEN_ARROW, REVERSE_CLOSED_ARROW, SLASH
}
