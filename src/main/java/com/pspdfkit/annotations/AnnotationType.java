package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

/** Annotation types: the PDF annotation subtypes, and NONE. */
public enum AnnotationType {
    NONE, NOTE, LINK, FREETEXT, LINE, SQUARE, CIRCLE, POLYGON, POLYLINE, HIGHLIGHT, UNDERLINE, SQUIGGLY,
    STRIKEOUT, STAMP, CARET, INK, POPUP, FILE, SOUND, MOVIE, WIDGET, SCREEN, PRINTERMARK, TRAPNET,
    WATERMARK, TYPE3D, RICHMEDIA, REDACT;

    /** The type of a PDF /Subtype name, NONE for one that isn't known. */
    @NonNull
    public static AnnotationType fromPdfSubtype(@NonNull String subtype) {
        switch (subtype) {
            case "Text":
                return NOTE;
            case "FileAttachment":
                return FILE;
            case "3D":
                return TYPE3D;
            default:
                for (AnnotationType type : values()) {
                    if (type.name().equalsIgnoreCase(subtype)) return type;
                }
                return NONE;
        }
    }
}
