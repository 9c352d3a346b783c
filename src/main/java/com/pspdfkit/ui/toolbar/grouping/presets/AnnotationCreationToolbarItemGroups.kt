/*
 * Defines presets for the annotation creation toolbar, each a MenuItem built from one toolbar
 * group id and an ordered IntArray of item ids; the object and all its presets are created
 * together on first access. Several presets reuse one group id and differ only in the items they
 * list: three for markup, two for writing and three for drawing. Larger presets repeat smaller
 * ones in order; MARKUP_GROUP_EXTRA, for example, is MARKUP_GROUP followed by every item of
 * WRITING_AND_MULTIMEDIA_GROUP. As a result, many item ids, such as image or freetext_callout,
 * appear in more than one preset.
 */
package com.pspdfkit.ui.toolbar.grouping.presets

import com.pspdfkit.R

/**
 * This class contains a set of predefined groups that group the `R.id.pspdf__annotation_creation_toolbar_item_*` items found in the annotation creation toolbar.
 */
object AnnotationCreationToolbarItemGroups {

    /**
     * Markup group that groups the annotation manipulation items.
     */
    val MARKUP_GROUP = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_markup,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_highlight,
            R.id.pspdf__annotation_creation_toolbar_item_squiggly,
            R.id.pspdf__annotation_creation_toolbar_item_strikeout,
            R.id.pspdf__annotation_creation_toolbar_item_underline,
            R.id.pspdf__annotation_creation_toolbar_item_redaction,
        ),
    )

    /**
     * Markup group that groups the annotation manipulation items, including the callout item.
     */
    val MARKUP_GROUP_CALLOUT = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_markup,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_highlight,
            R.id.pspdf__annotation_creation_toolbar_item_squiggly,
            R.id.pspdf__annotation_creation_toolbar_item_strikeout,
            R.id.pspdf__annotation_creation_toolbar_item_underline,
            R.id.pspdf__annotation_creation_toolbar_item_redaction,
            R.id.pspdf__annotation_creation_toolbar_item_freetext_callout,
        ),
    )

    /**
     * Extra markup group that groups the annotation manipulation items, it includes all the markup items and other markups such FREETEXT, SIGNATURE, etc.
     */
    val MARKUP_GROUP_EXTRA = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_markup,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_highlight,
            R.id.pspdf__annotation_creation_toolbar_item_squiggly,
            R.id.pspdf__annotation_creation_toolbar_item_strikeout,
            R.id.pspdf__annotation_creation_toolbar_item_underline,
            R.id.pspdf__annotation_creation_toolbar_item_redaction,
            R.id.pspdf__annotation_creation_toolbar_item_note,
            R.id.pspdf__annotation_creation_toolbar_item_instant_comment_marker,
            R.id.pspdf__annotation_creation_toolbar_item_freetext,
            R.id.pspdf__annotation_creation_toolbar_item_freetext_callout,
            R.id.pspdf__annotation_creation_toolbar_item_signature,
            R.id.pspdf__annotation_creation_toolbar_item_image,
            R.id.pspdf__annotation_creation_toolbar_item_stamp,
            R.id.pspdf__annotation_creation_toolbar_item_camera,
            R.id.pspdf__annotation_creation_toolbar_item_sound,
        ),
    )

    /**
     * A group of items used for writing annotations.
     */
    val WRITING_GROUP = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_writing,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_note,
            R.id.pspdf__annotation_creation_toolbar_item_instant_comment_marker,
            R.id.pspdf__annotation_creation_toolbar_item_freetext,
            R.id.pspdf__annotation_creation_toolbar_item_freetext_callout,
            R.id.pspdf__annotation_creation_toolbar_item_signature,
        ),
    )

    /**
     * A group that combines the writing and multimedia items.
     */
    val WRITING_AND_MULTIMEDIA_GROUP = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_writing,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_note,
            R.id.pspdf__annotation_creation_toolbar_item_instant_comment_marker,
            R.id.pspdf__annotation_creation_toolbar_item_freetext,
            R.id.pspdf__annotation_creation_toolbar_item_freetext_callout,
            R.id.pspdf__annotation_creation_toolbar_item_signature,
            R.id.pspdf__annotation_creation_toolbar_item_image,
            R.id.pspdf__annotation_creation_toolbar_item_stamp,
            R.id.pspdf__annotation_creation_toolbar_item_camera,
            R.id.pspdf__annotation_creation_toolbar_item_sound,
        ),
    )

    /**
     * Drawing group with the drawing tool items, the eraser and multi-selection.
     */
    val DRAWING_GROUP = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_drawing,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_ink_pen,
            R.id.pspdf__annotation_creation_toolbar_item_ink_highlighter,
            R.id.pspdf__annotation_creation_toolbar_item_magic_ink,
            R.id.pspdf__annotation_creation_toolbar_item_line,
            R.id.pspdf__annotation_creation_toolbar_item_line_arrow,
            R.id.pspdf__annotation_creation_toolbar_item_square,
            R.id.pspdf__annotation_creation_toolbar_item_circle,
            R.id.pspdf__annotation_creation_toolbar_item_polygon,
            R.id.pspdf__annotation_creation_toolbar_item_cloudy,
            R.id.pspdf__annotation_creation_toolbar_item_polyline,
            R.id.pspdf__annotation_creation_toolbar_item_eraser,
            R.id.pspdf__annotation_creation_toolbar_item_multi_selection,
        ),
    )

    /**
     * Drawing group without the eraser item.
     */
    val DRAWING_GROUP_NO_ERASER = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_drawing,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_ink_pen,
            R.id.pspdf__annotation_creation_toolbar_item_ink_highlighter,
            R.id.pspdf__annotation_creation_toolbar_item_magic_ink,
            R.id.pspdf__annotation_creation_toolbar_item_line,
            R.id.pspdf__annotation_creation_toolbar_item_line_arrow,
            R.id.pspdf__annotation_creation_toolbar_item_square,
            R.id.pspdf__annotation_creation_toolbar_item_circle,
            R.id.pspdf__annotation_creation_toolbar_item_polygon,
            R.id.pspdf__annotation_creation_toolbar_item_cloudy,
            R.id.pspdf__annotation_creation_toolbar_item_polyline,
            R.id.pspdf__annotation_creation_toolbar_item_multi_selection,
        ),
    )

    /**
     * Drawing group that groups the preset drawing tool items and some additional measurement items.
     */
    val DRAWING_GROUP_PLUS_MEASUREMENTS =
        MenuItem(
            R.id.pspdf__annotation_creation_toolbar_group_drawing,
            intArrayOf(
                R.id.pspdf__annotation_creation_toolbar_item_ink_pen,
                R.id.pspdf__annotation_creation_toolbar_item_ink_highlighter,
                R.id.pspdf__annotation_creation_toolbar_item_magic_ink,
                R.id.pspdf__annotation_creation_toolbar_item_line,
                R.id.pspdf__annotation_creation_toolbar_item_line_arrow,
                R.id.pspdf__annotation_creation_toolbar_item_square,
                R.id.pspdf__annotation_creation_toolbar_item_circle,
                R.id.pspdf__annotation_creation_toolbar_item_polygon,
                R.id.pspdf__annotation_creation_toolbar_item_cloudy,
                R.id.pspdf__annotation_creation_toolbar_item_polyline,
                R.id.pspdf__annotation_creation_toolbar_item_measurement_distance,
                R.id.pspdf__annotation_creation_toolbar_item_measurement_perimeter,
                R.id.pspdf__annotation_creation_toolbar_item_measurement_area_polygon,
                R.id.pspdf__annotation_creation_toolbar_item_measurement_area_ellipse,
                R.id.pspdf__annotation_creation_toolbar_item_measurement_area_rect,
                R.id.pspdf__annotation_creation_toolbar_item_eraser,
                R.id.pspdf__annotation_creation_toolbar_item_multi_selection,
                R.id.pspdf__annotation_creation_toolbar_item_measurement_scale_calibration,

            ),
        )

    /**
     * A group of items used for multimedia annotations such used for Images, Stamps, Camera, Sound, etc.
     */
    val MULTIMEDIA_GROUP = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_multimedia,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_image,
            R.id.pspdf__annotation_creation_toolbar_item_stamp,
            R.id.pspdf__annotation_creation_toolbar_item_camera,
            R.id.pspdf__annotation_creation_toolbar_item_sound,
        ),
    )

    /**
     * Pairs the undo and redo item ids, in that order, under their own undo_redo group id. Neither
     * id appears in any other preset here, so combining this group with the markup, writing,
     * drawing, multimedia or measurement presets never lists an item twice.
     */
    val UNDO_REDO_GROUP = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_undo_redo,
        intArrayOf(R.id.pspdf__annotation_creation_toolbar_item_undo, R.id.pspdf__annotation_creation_toolbar_item_redo),
    )

    /**
     * Lists the same six measurement item ids that DRAWING_GROUP_PLUS_MEASUREMENTS carries, but
     * under the separate measurement group id. There, the first five follow polyline and scale
     * calibration comes last, after eraser and multi-selection; here all six sit together, with
     * scale calibration still last. Combining this group with DRAWING_GROUP_PLUS_MEASUREMENTS
     * lists each measurement id twice, while DRAWING_GROUP and DRAWING_GROUP_NO_ERASER share no
     * ids with it. A change to the measurement ids needs the same edit in both arrays to keep them
     * matching.
     */
    val MEASUREMENTS_GROUP = MenuItem(
        R.id.pspdf__annotation_creation_toolbar_group_measurement,
        intArrayOf(
            R.id.pspdf__annotation_creation_toolbar_item_measurement_distance,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_perimeter,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_area_polygon,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_area_ellipse,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_area_rect,
            R.id.pspdf__annotation_creation_toolbar_item_measurement_scale_calibration,
        ),

    )
}
