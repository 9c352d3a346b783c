package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

/**
 * Annotation types: the PDF annotation subtypes, and NONE. Up to REDACT each ordinal is the engine's
 * flatbuffer type (internal.fbs.AnnotationType; 1 is its undefined type), which
 * PresentationUtils.hasSelectionBoundingBox reads.
 */
public enum AnnotationType {
    /**
     * The ordinals up to REDACT match the engine's types, so constants may only be added after
     * REDACT.
     */
    NONE, UNDEFINED, LINK, HIGHLIGHT, STRIKEOUT, UNDERLINE, SQUIGGLY, FREETEXT, INK, SQUARE, CIRCLE, LINE, NOTE,
    STAMP, CARET, RICHMEDIA, SCREEN, WIDGET, FILE, SOUND, POLYGON, POLYLINE, POPUP, WATERMARK, TRAPNET,
    TYPE3D, REDACT, MOVIE, PRINTERMARK;

    /** The type of a PDF /Subtype name, NONE for one that isn't known. */
    @NonNull
    public static AnnotationType fromPdfSubtype(@NonNull String subtype) {
        // These subtype names differ from the constant names. Others match a constant
        // case-insensitively, e.g. "Square" gives SQUARE.
        switch (subtype) {
            case "Text":
                return NOTE;
            case "FileAttachment":
                return FILE;
            case "3D":
                return TYPE3D;
            default:
                for (AnnotationType type : values()) {
                    if (type.name().equalsIgnoreCase(subtype)) {
                        return type;
                    }
                }
                return NONE;
        }
    }
}
