/*
 * Maps annotations, annotation tools and documents to what the UI shows and edits: drawable and
 * string resource ids, default colors, localized descriptions, titles, and typed get/set access to
 * thickness, text size, fonts, line ends, points and redaction overlay properties. Almost every
 * method switches on annotation.type and then casts to the matching subclass, so each type check
 * and its cast must stay in step. The boolean setters return true only when they applied the value
 * and false for unsupported types, while getters return a neutral value such as -1, null, false,
 * transparent or an empty list. Free-text edits to border, text size or font re-run the size
 * update only when both a page size and a configuration registry are passed. No mutable state is
 * kept; the fields are constants and lookup tables.
 */
package com.pspdfkit.internal.utilities

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationFlags
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.BaseLineAnnotation
import com.pspdfkit.annotations.FileAnnotation
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.InkAnnotation
import com.pspdfkit.annotations.LineAnnotation
import com.pspdfkit.annotations.LineEndType
import com.pspdfkit.annotations.NoteAnnotation
import com.pspdfkit.annotations.PolygonAnnotation
import com.pspdfkit.annotations.PolylineAnnotation
import com.pspdfkit.annotations.RedactionAnnotation
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.annotations.TextMarkupAnnotation
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry
import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.forms.FormElement
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.annotations.drawing.StampDrawableUtils
import com.pspdfkit.internal.model.DocumentSourceUtils
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.fonts.Font
import com.pspdfkit.ui.overlay.OverlayLayoutParams
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import com.pspdfkit.ui.special_mode.controller.ContentEditingStylingBarItem
import com.pspdfkit.utils.Size
import java.util.Collections
import kotlin.jvm.JvmStatic

/**
 * Helps converting document data into visual data.
 */
object PresentationUtils {

    /**
     * Default stroke width for the highlighter, six times DEFAULT_THICKNESS_PT and wider than the
     * 40 maximum allowed for ordinary strokes.
     */
    const val DEFAULT_HIGHLIGHTER_THICKNESS_PT = 30f

    /**
     * Sentinel returned by getAnnotationThickness for types without a thickness, so callers must
     * check for -1 before treating the value as a width.
     */
    private const val INVALID_THICKNESS = -1
    /**
     * General stroke range: the default of 5 lies inside the 1..40 range given by the min and max
     * below.
     */
    const val DEFAULT_THICKNESS_PT = 5f
    const val DEFAULT_MAX_THICKNESS_PT = 40f
    const val DEFAULT_MIN_THICKNESS_PT = 1f
    /**
     * The eraser has its own pair of values: minimum 1 and default 13.
     */
    const val DEFAULT_MIN_THICKNESS_ERASER_PT = 1f
    const val DEFAULT_THICKNESS_ERASER_PT = 13f

    /**
     * Alpha values are fractions in 0..1; the highlighter default of 0.35 lets underlying content
     * show through, while other annotations default to fully opaque.
     */
    const val DEFAULT_HIGHLIGHTER_ALPHA = 0.35f
    const val DEFAULT_MIN_ANNOTATION_ALPHA = 0.0f
    const val DEFAULT_MAX_ANNOTATION_ALPHA = 1.0f
    const val DEFAULT_ANNOTATION_ALPHA = 1.0f

    /**
     * Default free-text size, also written into measurement annotations by
     * setDefaultMeasurementTextProperties.
     */
    const val DEFAULT_TEXT_SIZE_PT = 18.0f

    /**
     * The text-size bounds follow the first and last entries of FONT_SIZE_STEPS; first() and
     * last() throw if that list is empty, and the min/max naming holds only while the list is
     * sorted ascending.
     */
    val DEFAULT_MIN_TEXT_SIZE_PT = TextDrawingUtils.FONT_SIZE_STEPS.first()
    val DEFAULT_MAX_TEXT_SIZE_PT = TextDrawingUtils.FONT_SIZE_STEPS.last()

    /**
     * Packed color for rgb(192, 39, 76) at full alpha, reused as an entry in both picker palettes
     * so the default measurement color is one of the offered swatches.
     */
    @JvmField
    val DEFAULT_MEASUREMENT_COLOR = Color.rgb(192, 39, 76)

    /**
     * Measurements get a narrower range than ordinary shapes: default 2 and maximum 20 instead of
     * 5 and 40.
     */
    const val DEFAULT_MAX_THICKNESS_MEASUREMENTS_PT = 20f
    const val DEFAULT_THICKNESS_MEASUREMENTS_PT = 2f

    /**
     * Enabled and disabled opacity in two forms: 0..255 ints for drawable alpha and 0..1 floats
     * for view alpha. 128 of 255 is about 0.5, so each pair matches.
     */
    const val ENABLED_ITEM_ALPHA = 255
    const val ENABLED_ITEM_ALPHA_FLOAT = 1f
    const val DISABLED_ITEM_ALPHA = 128
    const val DISABLED_ITEM_ALPHA_FLOAT = 0.5f

    const val NOTE_ANNOTATION_PDF_SIZE = 32f

    /**
     * Stroke palette of 18 colors: five grays, one brown, the measurement color and eleven hues.
     * It is wrapped as unmodifiable so callers cannot add or reorder entries, and unlike the fill
     * palette it has no transparent entry.
     */
    @JvmField
    val ANNOTATION_PICKER_DEFAULT_COLORS = Collections.unmodifiableList(
        listOf(
        // Grayscale
        Color.rgb(255, 255, 255),
        Color.rgb(188, 198, 203),
        Color.rgb(130, 141, 147),
        Color.rgb(85, 93, 97),
        Color.rgb(0, 0, 0),
        // Browns.
        Color.rgb(109, 80, 52),

        DEFAULT_MEASUREMENT_COLOR,
        Color.rgb(223, 71, 79),
        Color.rgb(245, 164, 42),
        Color.rgb(254, 232, 49),
        Color.rgb(158, 214, 0),
        Color.rgb(63, 179, 60),
        Color.rgb(8, 204, 180),
        Color.rgb(34, 147, 251),
        Color.rgb(75, 100, 227),
        Color.rgb(143, 91, 255),
        Color.rgb(226, 67, 252),
        Color.rgb(253, 99, 145),
        )
    )

    /**
     * Fill palette: Color.TRANSPARENT comes first so no fill is the first choice, followed by the
     * stroke palette's grays and hues without the brown entry, 18 entries in all.
     */
    val ANNOTATION_PICKER_DEFAULT_FILL_COLORS = Collections.unmodifiableList(
        listOf(
        Color.TRANSPARENT,
        // Grayscale
        Color.rgb(255, 255, 255),
        Color.rgb(188, 198, 203),
        Color.rgb(130, 141, 147),
        Color.rgb(85, 93, 97),
        Color.rgb(0, 0, 0),

        DEFAULT_MEASUREMENT_COLOR,
        Color.rgb(223, 71, 79),
        Color.rgb(245, 164, 42),
        Color.rgb(254, 232, 49),
        Color.rgb(158, 214, 0),
        Color.rgb(63, 179, 60),
        Color.rgb(8, 204, 180),
        Color.rgb(34, 147, 251),
        Color.rgb(75, 100, 227),
        Color.rgb(143, 91, 255),
        Color.rgb(226, 67, 252),
        Color.rgb(253, 99, 145),
        )
    )

    /**
     * Same list instance as the annotation fill palette, so content editing offers exactly the
     * same swatches in the same order.
     */
    val CONTENT_EDITING_PICKER_DEFAULT_FILL_COLORS = ANNOTATION_PICKER_DEFAULT_FILL_COLORS

    /**
     * Six note colors offered when picking a color for note annotations.
     */
    @JvmField
    val ANNOTATION_PICKER_DEFAULT_NOTE_COLORS = Collections.unmodifiableList(
        listOf(
        Color.rgb(255, 238, 88),
        Color.rgb(255, 167, 38),
        Color.rgb(239, 83, 80),
        Color.rgb(236, 64, 122),
        Color.rgb(66, 165, 245),
        Color.rgb(102, 187, 106),
        )
    )

    /**
     * Ten highlight swatches: five colors followed by five grays going from light to dark.
     */
    val ANNOTATION_PICKER_DEFAULT_HIGHLIGHT_COLORS = Collections.unmodifiableList(
        listOf(
        Color.rgb(244, 67, 54),
        Color.rgb(139, 195, 74),
        Color.rgb(33, 150, 243),
        Color.rgb(252, 237, 140),
        Color.rgb(233, 30, 99),
        Color.rgb(250, 250, 250),
        Color.rgb(224, 224, 224),
        Color.rgb(158, 158, 158),
        Color.rgb(66, 66, 66),
        Color.rgb(33, 33, 33),
        )
    )

    /**
     * Raw negative ints and Color.rgb results are both packed ARGB values, so the list can mix the
     * two forms; it holds 15 entries.
     */
    @JvmField
    val ANNOTATION_PICKER_DEFAULT_CUSTOM_STAMP_COLORS = Collections.unmodifiableList(
        listOf(
        -8781810,
        -13281254,
        -15459505,
        -13491091,
        -3563453,
        Color.rgb(244, 67, 54),
        Color.rgb(139, 195, 74),
        Color.rgb(33, 150, 243),
        Color.rgb(252, 237, 140),
        Color.rgb(233, 30, 99),
        -11010038,
        Color.rgb(224, 224, 224),
        Color.rgb(158, 158, 158),
        Color.rgb(66, 66, 66),
        Color.rgb(0, 0, 0),
        )
    )

    /**
     * Icon names offered for notes, in picker order. "Key" has a drawable and a display name
     * elsewhere in this object but is not listed here, so an existing note can show it even though
     * it cannot be picked from this list.
     */
    val DEFAULT_NOTE_ANNOTATION_ICON_NAMES = Collections.unmodifiableList(
        listOf(
        "Comment",
        "RightPointer",
        "RightArrow",
        "Check",
        "Circle",
        "Cross",
        "Insert",
        "NewParagraph",
        "Note",
        "Paragraph",
        "Help",
        "Star"
        )
    )

    /**
     * Must stay a key of noteAnnotationIconResources; it names the same drawable that is used as
     * the fallback for unknown names.
     */
    internal const val DEFAULT_NOTE_ANNOTATION_ICON_NAME = "Note"

    /**
     * Name-to-drawable table holding the 12 picker names plus "Key". Lookups use exact string
     * keys, so "note" does not match "Note" and gets the default drawable.
     */
    private val noteAnnotationIconResources = Utilities.unmodifiableMap(
        Utilities.MapEntry.put("Comment", R.drawable.pspdf__note_icon_comment),
        Utilities.MapEntry.put("RightPointer", R.drawable.pspdf__note_icon_right_pointer),
        Utilities.MapEntry.put("RightArrow", R.drawable.pspdf__note_icon_right_arrow),
        Utilities.MapEntry.put("Check", R.drawable.pspdf__note_icon_check),
        Utilities.MapEntry.put("Circle", R.drawable.pspdf__note_icon_circle),
        Utilities.MapEntry.put("Cross", R.drawable.pspdf__note_icon_cross),
        Utilities.MapEntry.put("Insert", R.drawable.pspdf__note_icon_insert),
        Utilities.MapEntry.put("NewParagraph", R.drawable.pspdf__note_icon_new_paragraph),
        Utilities.MapEntry.put("Note", R.drawable.pspdf__note_icon_note),
        Utilities.MapEntry.put("Paragraph", R.drawable.pspdf__note_icon_paragraph),
        Utilities.MapEntry.put("Help", R.drawable.pspdf__note_icon_help),
        Utilities.MapEntry.put("Star", R.drawable.pspdf__note_icon_star),
        Utilities.MapEntry.put("Key", R.drawable.pspdf__note_icon_key),
    )

    /**
     * Fallback for any name missing from the table, including an empty name.
     */
    private val defaultNoteAnnotationIconResource = R.drawable.pspdf__note_icon_note
    /**
     * Used in place of the named icon whenever a note has instant comments.
     */
    private val instantCommentIconResource = R.drawable.pspdf__note_icon_instant_comment

    /**
     * Never fails: an unknown name such as "Foo" yields pspdf__note_icon_note.
     */
    @DrawableRes
    @JvmStatic
    fun getNoteAnnotationIconRes(iconName: String): Int =
        noteAnnotationIconResources.getOrElse(iconName) { defaultNoteAnnotationIconResource }

    /**
     * Icon resources of file annotations by icon name.
     */
    private val fileAnnotationIconResources = Utilities.unmodifiableMap(
        Utilities.MapEntry.put("Graph", R.drawable.pspdf__file_icon_graph),
        Utilities.MapEntry.put("Paperclip", R.drawable.pspdf__file_icon_paperclip),
        Utilities.MapEntry.put("PushPin", R.drawable.pspdf__file_icon_push_pin),
        Utilities.MapEntry.put("Tag", R.drawable.pspdf__file_icon_tag),
    )
    /**
     * Paperclip doubles as the fallback, so "Paperclip" and any unknown file icon name give the
     * same drawable.
     */
    private val defaultFileAnnotationIconResource = R.drawable.pspdf__file_icon_paperclip

    @DrawableRes
    private fun getFileAnnotationIconRes(iconName: String): Int =
        fileAnnotationIconResources.getOrElse(iconName) { defaultFileAnnotationIconResource }

    /**
     * Sound annotations have a single icon, so no name lookup is done.
     */
    @DrawableRes
    private fun getSoundAnnotationIconRes() = R.drawable.pspdf__ic_sound

    /**
     * Gets resource id of the icon to represent the given type of annotation.
     */
    @DrawableRes
    @JvmStatic
    fun getAnnotationIconRes(annotation: Annotation): Int = when (annotation) {
        is NoteAnnotation -> if (annotation.internal.hasInstantComments()) {
            // Instant comments take precedence over iconName, so a commented note shows the
            // comment icon whatever its name. Any type other than note, file or sound falls to the
            // else branch and throws IllegalArgumentException, so callers must filter before
            // calling.
            instantCommentIconResource
        } else {
            getNoteAnnotationIconRes(annotation.iconName)
        }
        is FileAnnotation -> getFileAnnotationIconRes(annotation.iconName)
        is SoundAnnotation -> getSoundAnnotationIconRes()
        else -> throw IllegalArgumentException("Only note and file annotations are supported.")
    }

    /**
     * Checks if an annotation is in callout mode.
     */
    fun isAnnotationStyleCallout(annotation: Annotation): Boolean {
        // The type is compared before the cast, so the cast cannot fail; free text with any intent
        // other than callout returns false.
        return annotation.type == AnnotationType.FREETEXT && (annotation as FreeTextAnnotation).intent == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT
    }

    /**
     * Gets the annotation icon representing its type.
     */
    @DrawableRes
    fun getAnnotationTypeIcon(annotation: Annotation): Int? = when {
        // The instant-comment check runs before the type switch, so any commented annotation, not
        // only a note, gets pspdf__ic_instant_comment. This is a different drawable from the one
        // getAnnotationIconRes uses for commented notes. Unlike that method this one never throws:
        // unlisted types yield null.
        annotation.internal.hasInstantComments() -> R.drawable.pspdf__ic_instant_comment
        else -> when (annotation.type) {
            // Notes reuse the name lookup, so the type icon matches the note's own icon, with the
            // same fallback for unknown names.
            AnnotationType.NOTE -> getNoteAnnotationIconRes((annotation as NoteAnnotation).iconName)
            AnnotationType.HIGHLIGHT -> R.drawable.pspdf__ic_highlight
            AnnotationType.STRIKEOUT -> R.drawable.pspdf__ic_strikeout
            AnnotationType.UNDERLINE -> R.drawable.pspdf__ic_underline
            // Callout is decided here by intent, whereas getAnnotationToolForAnnotation decides it
            // by whether callout points exist.
            AnnotationType.FREETEXT -> if ((annotation as FreeTextAnnotation).intent == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                R.drawable.pspdf__ic_freetext_callout
            } else {
                R.drawable.pspdf__ic_freetext
            }
            AnnotationType.SQUIGGLY -> R.drawable.pspdf__ic_squiggly
            AnnotationType.INK -> R.drawable.pspdf__ic_stylus
            AnnotationType.LINK -> R.drawable.pspdf__ic_link
            AnnotationType.CIRCLE -> R.drawable.pspdf__ic_circle
            AnnotationType.LINE -> R.drawable.pspdf__ic_line
            AnnotationType.STAMP -> R.drawable.pspdf__ic_stamp
            AnnotationType.CARET -> R.drawable.pspdf__ic_caret
            // Rich media and screen annotations share one icon.
            AnnotationType.RICHMEDIA, AnnotationType.SCREEN -> R.drawable.pspdf__ic_richmedia
            AnnotationType.WIDGET -> R.drawable.pspdf__ic_widget
            AnnotationType.FILE -> R.drawable.pspdf__ic_file
            AnnotationType.SQUARE -> R.drawable.pspdf__ic_square
            AnnotationType.SOUND -> R.drawable.pspdf__ic_sound
            AnnotationType.POLYGON -> R.drawable.pspdf__ic_polygon
            AnnotationType.POLYLINE -> R.drawable.pspdf__ic_polyline
            AnnotationType.REDACT -> R.drawable.pspdf__ic_redaction
            else -> null
        }
    }

    /**
     * Gets the annotation tool title representing the given tool or annotation type.
     */
    @StringRes
    @JvmStatic
    fun getTitleForAnnotationTool(annotationTool: AnnotationTool): Int = when (annotationTool) {
        // These tools are matched before the fallback, so they get their own titles instead of the
        // title for whatever type toAnnotationType returns.
        AnnotationTool.ERASER -> R.string.pspdf__annotation_type_eraser
        // Both instant-comment tools share one title.
        AnnotationTool.INSTANT_COMMENT_MARKER, AnnotationTool.INSTANT_HIGHLIGHT_COMMENT -> R.string.pspdf__annotation_type_instantComments
        AnnotationTool.MEASUREMENT_DISTANCE -> R.string.pspdf__annotation_type_measure_distance
        AnnotationTool.MEASUREMENT_PERIMETER -> R.string.pspdf__annotation_type_measure_perimeter
        AnnotationTool.MEASUREMENT_AREA_ELLIPSE -> R.string.pspdf__annotation_type_measure_elliptical_area
        AnnotationTool.MEASUREMENT_AREA_POLYGON -> R.string.pspdf__annotation_type_measure_polygonal_area
        AnnotationTool.MEASUREMENT_AREA_RECT -> R.string.pspdf__annotation_type_measure_rectangular_area
        AnnotationTool.MEASUREMENT_SCALE_CALIBRATION -> R.string.pspdf__calibrate_scale
        else ->
            // The rest of the tools map to annotation types.
            getTitleForAnnotationType(annotationTool.toAnnotationType())
    }

    /**
     * Gets the annotation tool title representing the given tool or annotation type.
     */
    @StringRes
    @JvmStatic
    fun getTitleForAnnotationType(annotationType: AnnotationType): Int = when (annotationType) {
        // Markup and ink types use edit-menu strings and shapes use annotation_type strings. Any
        // unlisted type, such as NOTE or LINK, gets the generic pspdf__annotations title.
        AnnotationType.HIGHLIGHT -> R.string.pspdf__edit_menu_highlight
        AnnotationType.STRIKEOUT -> R.string.pspdf__edit_menu_strikeout
        AnnotationType.UNDERLINE -> R.string.pspdf__edit_menu_underline
        AnnotationType.FREETEXT -> R.string.pspdf__edit_menu_freetext
        AnnotationType.SQUIGGLY -> R.string.pspdf__edit_menu_squiggly
        AnnotationType.INK -> R.string.pspdf__edit_menu_ink
        AnnotationType.CIRCLE -> R.string.pspdf__annotation_type_circle
        AnnotationType.LINE -> R.string.pspdf__annotation_type_line
        AnnotationType.STAMP -> R.string.pspdf__annotation_type_stamp
        AnnotationType.SQUARE -> R.string.pspdf__annotation_type_square
        AnnotationType.POLYGON -> R.string.pspdf__annotation_type_polygon
        AnnotationType.POLYLINE -> R.string.pspdf__annotation_type_polyline
        AnnotationType.REDACT -> R.string.pspdf__annotation_type_redaction
        else -> R.string.pspdf__annotations
    }

    /**
     * The when has no else branch and covers every item of ContentEditingStylingBarItem, so adding
     * an item fails to compile until a title is added here. Unlike the title methods above, it
     * returns resolved text rather than a resource id.
     */
    @JvmStatic
    fun getTitleForContentEditingStylingSheet(context: Context, activeContentEditingStylingItem: ContentEditingStylingBarItem): String = when (activeContentEditingStylingItem) {
        ContentEditingStylingBarItem.FONT_COLOR -> context.getString(R.string.pspdf__edit_menu_text_color)
        ContentEditingStylingBarItem.FONT_NAME -> context.getString(R.string.pspdf__picker_font)
        ContentEditingStylingBarItem.FONT_SIZE -> context.getString(R.string.pspdf__size)
        ContentEditingStylingBarItem.LINE_SPACING -> context.getString(R.string.pspdf__content_editing_line_spacing)
    }

    /**
     * Gets the default annotation tool (color) setting for an annotation tool.
     */
    @ColorInt
    @JvmStatic
    fun getDefaultAnnotationColorSetting(
        context: Context,
        annotationTool: AnnotationTool
    ): Int {
        // Delegates with the default variant, so INK returns the ink color here rather than the
        // highlighter color.
        return getDefaultAnnotationColorSetting(context, annotationTool, AnnotationToolVariant.defaultVariant())
    }

    /**
     * Gets the default annotation tool (color) setting for an annotation tool.
     */
    @ColorInt
    @JvmStatic
    fun getDefaultAnnotationColorSetting(
        context: Context,
        annotationTool: AnnotationTool,
        annotationToolVariant: AnnotationToolVariant
    ): Int = when (annotationTool) {
        // Each tool reads its color resource through the context, so the result follows the app's
        // resource overrides. Tools not listed fall back to the highlight color.
        AnnotationTool.HIGHLIGHT -> ContextCompat.getColor(context, R.color.pspdf__color_default_highlight)
        AnnotationTool.STRIKEOUT -> ContextCompat.getColor(context, R.color.pspdf__color_default_strikeout)
        AnnotationTool.UNDERLINE -> ContextCompat.getColor(context, R.color.pspdf__color_default_underline)
        AnnotationTool.SQUIGGLY -> ContextCompat.getColor(context, R.color.pspdf__color_default_squiggle)
        AnnotationTool.FREETEXT -> ContextCompat.getColor(context, R.color.pspdf__color_default_freetext)
        // INK is the only tool whose color depends on the variant: the highlighter preset variant
        // gets the highlight color, and any other variant gets the ink color.
        AnnotationTool.INK ->
            if (annotationToolVariant == AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.HIGHLIGHTER)) {
                ContextCompat.getColor(context, R.color.pspdf__color_default_highlight)
            } else {
                ContextCompat.getColor(context, R.color.pspdf__color_default_ink)
            }
        // Magic ink and the shape tools share the ink default.
        AnnotationTool.MAGIC_INK, AnnotationTool.LINE, AnnotationTool.SQUARE, AnnotationTool.CIRCLE, AnnotationTool.POLYGON,
        AnnotationTool.POLYLINE -> ContextCompat.getColor(context, R.color.pspdf__color_default_ink)
        // The eraser has no stroke color, so it returns transparent rather than a resource color.
        AnnotationTool.ERASER -> Color.TRANSPARENT
        AnnotationTool.REDACTION -> ContextCompat.getColor(context, R.color.pspdf__color_default_redaction)
        else -> ContextCompat.getColor(context, R.color.pspdf__color_default_highlight)
    }

    /**
     * Gets the default annotation fill color setting for an annotation tool.
     */
    @ColorInt
    @JvmStatic
    fun getDefaultAnnotationFillColorSetting(annotationTool: AnnotationTool): Int = when (annotationTool) {
        // Only redaction starts with an opaque fill (black); every other tool starts unfilled.
        AnnotationTool.REDACTION -> Color.BLACK
        else -> Color.TRANSPARENT
    }

    /**
     * Gets a description string for the given annotation.
     */
    @JvmStatic
    fun getLocalizedDescriptionForAnnotation(context: Context, annotation: Annotation): String {
        val annotationType = annotation.type
        // For a comment root the default becomes the instant-comments string whatever the type,
        // and the branches below may still replace it.
        val isCommentRoot = annotation.internal.hasInstantComments()
        // The type-based default is computed first, and each branch then replaces it with
        // something more specific when it can. For example, a highlight without contents over the
        // text "Hello" yields "Hello", while one with neither contents nor text yields the
        // localized highlight string.
        var defaultString = getDefaultStringForAnnotation(context, annotationType, isCommentRoot)

        // The when has to list every type, because each group takes a different description
        // source.
        defaultString = when (annotationType) {
            AnnotationType.HIGHLIGHT,
            AnnotationType.STRIKEOUT,
            AnnotationType.UNDERLINE,
            AnnotationType.SQUIGGLY,
            -> getMarkupTextDescription(annotation, defaultString)
            AnnotationType.INK -> getInkDescription(context, annotation, defaultString)
            AnnotationType.NOTE,
            AnnotationType.FREETEXT,
            AnnotationType.CIRCLE,
            AnnotationType.LINE,
            AnnotationType.FILE,
            AnnotationType.SQUARE,
            AnnotationType.SOUND,
            AnnotationType.POLYGON,
            AnnotationType.POLYLINE,
            AnnotationType.REDACT,
            -> {
                // For notes, shapes, free text, files, sounds and redactions, non-empty contents
                // win; otherwise the type default is used.
                val annotationContents = annotation.contents
                if (!annotationContents.isNullOrEmpty()) annotationContents else defaultString
            }
            // Links use their name when it is set, else the type default.
            AnnotationType.LINK -> getDefaultDescription(annotation, defaultString)
            // These types pass an empty fallback, so without a name the result is an empty string,
            // even for a comment root.
            AnnotationType.CARET,
            AnnotationType.TRAPNET,
            AnnotationType.POPUP,
            AnnotationType.TYPE3D,
            AnnotationType.WIDGET,
            AnnotationType.WATERMARK,
            -> getDefaultDescription(annotation, "")
            // Stamps combine title and contents; see getStampDescription.
            AnnotationType.STAMP -> getStampDescription(annotation, defaultString)
            // Rich media and screen always use the default, whatever their contents or name.
            AnnotationType.RICHMEDIA, AnnotationType.SCREEN -> defaultString
            else -> getDefaultDescription(annotation, "")
        }

        return defaultString
    }

    @SuppressWarnings("checkstyle:CyclomaticComplexity")
    private fun getDefaultStringForAnnotation(
        context: Context,
        annotationType: AnnotationType,
        isCommentRoot: Boolean,
    ): String {
        // Comment roots get the instant-comments string regardless of type. Other types map to
        // their localized type name, and unlisted ones such as CARET or WIDGET give an empty
        // string, which the caller may replace.
        return if (isCommentRoot) {
            LocalizationUtils.getString(context, R.string.pspdf__annotation_type_instantComments)
        } else {
            when (annotationType) {
                AnnotationType.NOTE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_note)
                AnnotationType.HIGHLIGHT -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_highlight)
                AnnotationType.STRIKEOUT -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_strikeout)
                AnnotationType.UNDERLINE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_underline)
                AnnotationType.FREETEXT -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_freetext)
                AnnotationType.SQUIGGLY -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_squiggly)
                AnnotationType.INK -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_ink)
                AnnotationType.LINK -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_link)
                AnnotationType.CIRCLE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_circle)
                AnnotationType.LINE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_line)
                AnnotationType.STAMP -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_stamp)
                AnnotationType.RICHMEDIA -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_rich_media)
                AnnotationType.SCREEN -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_screen)
                AnnotationType.FILE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_file)
                AnnotationType.SQUARE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_square)
                AnnotationType.SOUND -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_sound)
                AnnotationType.POLYGON -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_polygon)
                AnnotationType.POLYLINE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_polyline)
                AnnotationType.REDACT -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_redaction)
                else -> ""
            }
        }
    }

    /**
     * Requires the document to be an InternalPdfDocument, because it is cast without a check.
     * Image documents take their title from the image source, and other documents use getTitle().
     */
    @JvmStatic
    fun getDocumentTitle(context: Context, document: PdfDocument): String =
        if ((document as InternalPdfDocument).imageDocumentSource != null) {
            // If the image source gives no title, the unnamed-image string is used. An empty title
            // is not filtered here, unlike in the branch below.
            document.imageDocumentSource?.let { DocumentSourceUtils.getTitle(it) }
                ?: LocalizationUtils.getString(context, R.string.pspdf__unnamed_image_document)
        } else {
            // A null or empty title falls back to the unnamed-document string, so for example a
            // title of "" is never shown.
            document.getTitle()
                ?.takeUnless(String::isEmpty)
                ?: LocalizationUtils.getString(context, R.string.pspdf__activity_title_unnamed_document)
        }

    /**
     * Returns the corresponding thickness of the given annotation.
     *
     * @return -1 if the annotation doesn't support thickness, thickness value otherwise.
     */
    fun getAnnotationThickness(annotation: Annotation): Int { return when (annotation.type) {
        // The when yields a Float that toInt() truncates, so a width of 2.7 reads as 2. The else
        // branch returns -1 directly and skips the conversion. Free text, circle and square report
        // their border width; ink and line-like types report their line width.
        AnnotationType.FREETEXT,
        AnnotationType.CIRCLE,
        AnnotationType.SQUARE,
        -> annotation.getBorderWidth()
        AnnotationType.INK -> (annotation as InkAnnotation).getLineWidth()
        AnnotationType.LINE,
        AnnotationType.POLYGON,
        AnnotationType.POLYLINE,
        -> (annotation as BaseLineAnnotation).getLineWidth()
        else -> return INVALID_THICKNESS
    }.toInt() }

    /**
     * Sets the thickness (border) of the given annotation.
     *
     * @return True if this annotation supports thickness.
     */
    fun setAnnotationThickness(
        annotation: Annotation,
        value: Int,
        pageSize: Size?,
        annotationConfigurationRegistry: AnnotationConfigurationRegistry?,
    ): Boolean {
        // Uses the same three type groups as getAnnotationThickness, so getter and setter agree on
        // which types support thickness. The int is stored as a float.
        return when (annotation.type) {
            AnnotationType.FREETEXT,
            AnnotationType.CIRCLE,
            AnnotationType.SQUARE,
            -> {
                annotation.borderWidth = value.toFloat()
                // Only free text is resized after a border change, and only when both the page
                // size and the registry were passed; otherwise no resize is attempted.
                if (annotation is FreeTextAnnotation && pageSize != null && annotationConfigurationRegistry != null) {
                    updateFreeTextSize(annotation, annotationConfigurationRegistry, pageSize)
                }
                true
            }
            AnnotationType.INK -> {
                (annotation as InkAnnotation).lineWidth = value.toFloat()
                true
            }
            AnnotationType.LINE,
            AnnotationType.POLYGON,
            AnnotationType.POLYLINE,
            -> {
                (annotation as BaseLineAnnotation).lineWidth = value.toFloat()
                true
            }
            else -> false
        }
    }

    /**
     * @return The correct color for this annotation.
     */
    @JvmStatic
    @ColorInt
    fun getAnnotationColor(annotation: Annotation): Int =
        if (annotation.type == AnnotationType.STAMP) {
            // Stamps take their color from StampDrawableUtils rather than from annotation.color.
            StampDrawableUtils.getStampColor(annotation as StampAnnotation)
        } else {
            annotation.color
        }

    fun setAnnotationTextSize(
        annotation: Annotation,
        value: Int,
        pageSize: Size?,
        annotationConfigurationRegistry: AnnotationConfigurationRegistry?,
    ): Boolean {
        // Only free text has a text size. The new size triggers the same optional resize as border
        // and font changes, and every other type returns false with nothing changed.
        if (annotation.type == AnnotationType.FREETEXT) {
            val freeTextAnnotation = annotation as FreeTextAnnotation
            freeTextAnnotation.textSize = value.toFloat()

            if (pageSize != null && annotationConfigurationRegistry != null) {
                updateFreeTextSize(freeTextAnnotation, annotationConfigurationRegistry, pageSize)
            }
            return true
        }
        return false
    }

    fun getAnnotationTextSize(annotation: Annotation): Int {
        // Truncates the float size, so 18.5 becomes 18; anything that is not free text gets -1.
        return if (annotation.type == AnnotationType.FREETEXT) (annotation as FreeTextAnnotation).textSize.toInt() else -1
    }

    /**
     * Updates the ends of line for lines and callout annotations. For callout annotations only end of line is changed.
     */
    @JvmStatic
    fun setLineEnds(
        annotation: Annotation,
        lineEndType1: LineEndType,
        lineEndType2: LineEndType,
    ): Boolean = when (annotation.type) {
        // Lines and polylines store both ends, and every other type except free text returns
        // false.
        AnnotationType.LINE -> {
            (annotation as LineAnnotation).setLineEnds(lineEndType1, lineEndType2)
            true
        }
        AnnotationType.POLYLINE -> {
            (annotation as PolylineAnnotation).setLineEnds(lineEndType1, lineEndType2)
            true
        }
        AnnotationType.FREETEXT -> {
            // A callout keeps a single line end, so only lineEndType2 is stored and lineEndType1
            // is ignored. getLineEnds returns it as the first element, so setting (A, B) and then
            // reading back gives (B, NONE).
            if ((annotation as FreeTextAnnotation).getIntent() == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                annotation.lineEnd = lineEndType2
                true
            } else {
                false
            }
        }
        else -> false
    }

    /**
     * Gets line ends from the annotation. For callout annotations the second value is always NONE.
     *
     * @param annotation Annotation we need to check for line ends.
     * @return Pair of first value indicating the start of the draw and second the end of the line.
     */
    @JvmStatic
    fun getLineEnds(annotation: Annotation): Pair<LineEndType, LineEndType>? = when (annotation.type) {
        // Returns null for any type not listed and for free text that is not a callout, so callers
        // must handle null.
        AnnotationType.LINE -> (annotation as LineAnnotation).getLineEnds()
        AnnotationType.POLYLINE -> (annotation as PolylineAnnotation).getLineEnds()
        AnnotationType.FREETEXT -> {
            val freeTextAnnotation = annotation as FreeTextAnnotation
            if (freeTextAnnotation.getIntent() == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                Pair(freeTextAnnotation.lineEnd, LineEndType.NONE)
            } else {
                null
            }
        }
        else -> null
    }

    /**
     * Checks whether this annotation is draggable or not.
     */
    fun isAnnotationDraggable(annotation: Annotation): Boolean = when (annotation.type) {
        // Markup types and redactions report false; all other types, including any not named here,
        // are draggable.
        AnnotationType.HIGHLIGHT,
        AnnotationType.STRIKEOUT,
        AnnotationType.UNDERLINE,
        AnnotationType.SQUIGGLY,
        AnnotationType.REDACT,
        -> false
        else -> true
    }

    /**
     * Checks whether this annotation has a fixed aspect ratio or not.
     */
    fun shouldMaintainAnnotationAspectRatio(annotation: Annotation): Boolean {
        return annotation.type == AnnotationType.STAMP
    }

    /**
     * Checks whether this annotation should snap to resize guides.
     */
    fun shouldSnapToResizeGuides(annotation: Annotation): Boolean {
        // All three conditions must hold, so a measurement square or any line never snaps, even
        // when resizable.
        return annotation.isResizable && !annotation.isMeasurement && (annotation.type != AnnotationType.LINE)
    }

    /**
     * Checks whether this annotation should be displaying any selection bounding box or not.
     */
    fun hasSelectionBoundingBox(annotation: Annotation): Boolean = when (annotation.type) {
        // Lines and sounds never show a box; polygons and polylines show one only when they are
        // not measurements.
        AnnotationType.LINE, AnnotationType.SOUND -> false
        AnnotationType.POLYGON, AnnotationType.POLYLINE -> !annotation.isMeasurement
        else -> true
    }

    /**
     * Gets the points from the annotation according to the type.
     *
     * The points will be as follows:
     * - FreeText: consider only callout points
     * - Line: start and end point of the line
     * - Polygon: point array from the annotation
     * - Polyline: point array from the annotation
     * - other annotation types: empty points array
     */
    @JvmStatic
    fun getPoints(annotation: Annotation): List<PointF> = when (annotation.type) {
        AnnotationType.FREETEXT -> (annotation as FreeTextAnnotation).callOutPoints
        AnnotationType.POLYGON -> (annotation as PolygonAnnotation).points
        AnnotationType.POLYLINE -> (annotation as PolylineAnnotation).points
        // A line's start and end pair is turned into a two-element list, so every branch returns
        // the same list shape.
        AnnotationType.LINE -> {
            val endPoints = (annotation as LineAnnotation).points
            listOf(endPoints.first, endPoints.second)
        }
        else -> listOf()
    }

    /**
     * Sets the points for the annotation according to the type.
     *
     * @return True if this annotation supports points.
     */
    fun setPoints(
        annotation: Annotation,
        points: List<PointF>,
        avoidCoreSync: Boolean,
    ): Boolean {
        // When avoidCoreSync is set, polygons, polylines and lines go through the internal setter
        // instead of the public property. Free text has no such path and always uses its public
        // setter.
        return when (annotation.type) {
            AnnotationType.FREETEXT -> {
                (annotation as FreeTextAnnotation).callOutPoints = points
                true
            }
            AnnotationType.POLYGON -> {
                if (avoidCoreSync) {
                    annotation.internal.setPointsWithoutCoreSync(points)
                } else {
                    (annotation as PolygonAnnotation).points = points
                }
                true
            }
            AnnotationType.POLYLINE -> {
                if (avoidCoreSync) {
                    annotation.internal.setPointsWithoutCoreSync(points)
                } else {
                    (annotation as PolylineAnnotation).points = points
                }
                true
            }
            AnnotationType.LINE -> {
                // Fewer than two points cannot form a line, so the method returns false with
                // nothing changed. On the public path only the first two points are used, while
                // with avoidCoreSync the whole list goes to the internal setter.
                if (points.size < 2) {
                    return false
                }

                if (avoidCoreSync) {
                    annotation.internal.setPointsWithoutCoreSync(points)
                } else {
                    (annotation as LineAnnotation).setPoints(points[0], points[1])
                }
                true
            }
            else -> false
        }
    }

    /**
     * Returns a font object for given annotation.
     *
     * If the annotation does not have a font name, this will return null.
     *
     * @return Font object of the annotation.
     */
    fun getAnnotationFont(annotation: Annotation): Font? {
        return when (annotation.type) {
            AnnotationType.FREETEXT -> {
                val font = (annotation as FreeTextAnnotation).fontName
                // The system font manager is tried first. If it knows no font by that name, a Font
                // is built from the bare name, so unfamiliar names still come back as a Font, and
                // a null or empty name yields null.
                Modules.getSystemFontManager().getFontByName(font) ?: if (!font.isNullOrEmpty()) Font(font) else null
            }
            else -> null
        }
    }

    /**
     * Sets an annotation font.
     *
     * @return True if this annotation supports fonts.
     */
    fun setAnnotationFont(
        annotation: Annotation,
        font: Font,
        pageSize: Size?,
        annotationConfigurationRegistry: AnnotationConfigurationRegistry?,
    ): Boolean {
        return when (annotation.type) {
            AnnotationType.FREETEXT -> {
                val freeTextAnnotation = annotation as FreeTextAnnotation
                // Only font.name is stored, so getAnnotationFont may later return a different Font
                // object built from that name.
                freeTextAnnotation.fontName = font.name

                if (pageSize != null && annotationConfigurationRegistry != null) {
                    updateFreeTextSize(freeTextAnnotation, annotationConfigurationRegistry, pageSize)
                }

                true
            }
            else -> false
        }
    }

    private fun updateFreeTextSize(
        freeTextAnnotation: FreeTextAnnotation,
        annotationConfigurationRegistry: AnnotationConfigurationRegistry,
        pageSize: Size,
    ) {
        // The one place where free-text edits re-run sizing from the registry and the page size;
        // the third argument is passed as null.
        freeTextAnnotation.updateFollowingConfiguration(annotationConfigurationRegistry, pageSize, null)
    }

    /**
     * Gets the annotation outline color.
     */
    @ColorInt
    fun getAnnotationOutlineColor(annotation: Annotation): Int {
        // Redaction-only properties: these getters return neutral values (transparent, false,
        // null) for other types, and the matching setters return false without touching them.
        return when (annotation.type) {
            AnnotationType.REDACT -> {
                (annotation as RedactionAnnotation).outlineColor
            }
            else -> Color.TRANSPARENT
        }
    }

    /**
     * Sets the annotation outline color.
     */
    fun setAnnotationOutlineColor(annotation: Annotation, @ColorInt outlineColor: Int): Boolean {
        return when (annotation.type) {
            AnnotationType.REDACT -> {
                (annotation as RedactionAnnotation).outlineColor = outlineColor
                true
            }
            else -> false
        }
    }

    /**
     * Gets whether the annotation repeat overlay text.
     */
    fun getAnnotationRepeatOverlayText(annotation: Annotation): Boolean {
        return when (annotation.type) {
            AnnotationType.REDACT -> {
                (annotation as RedactionAnnotation).shouldRepeatOverlayText()
            }
            else -> false
        }
    }

    /**
     * Sets whether the annotation repeat overlay text.
     */
    fun setAnnotationRepeatOverlayText(annotation: Annotation, repeatOverlayText: Boolean): Boolean {
        return when (annotation.type) {
            AnnotationType.REDACT -> {
                (annotation as RedactionAnnotation).setRepeatOverlayText(repeatOverlayText)
                true
            }
            else -> false
        }
    }

    /**
     * Gets the annotation overlay text.
     */
    fun getAnnotationOverlayText(annotation: Annotation): String? {
        return when (annotation.type) {
            AnnotationType.REDACT -> {
                (annotation as RedactionAnnotation).overlayText
            }
            else -> null
        }
    }

    /**
     * Sets the annotation overlay text.
     */
    fun setAnnotationOverlayText(annotation: Annotation, overlayText: String?): Boolean {
        return when (annotation.type) {
            AnnotationType.REDACT -> {
                (annotation as RedactionAnnotation).overlayText = overlayText
                true
            }
            else -> false
        }
    }

    /**
     * Checks whether the annotation is rendered on the page or if it should stay hidden. Most annotations are not hidden, but
     * some special types like replies, and annotation that are set to be hidden or not rendered in screen should be marked as
     * not rendered.
     *
     * @param annotation An annotation.
     * @return Whether the annotation is rendered.
     */
    @JvmStatic
    fun isAnnotationRendered(annotation: Annotation?): Boolean {
        // Null, HIDDEN, NOVIEW and replies all count as not rendered; for example, a reply with no
        // flags still returns false.
        return annotation != null &&
            !annotation.hasFlag(AnnotationFlags.HIDDEN) &&
            !annotation.hasFlag(AnnotationFlags.NOVIEW) &&
            !annotation.isReply
    }

    /**
     * Checks whether the annotation is editable or not.
     *
     * Rendered annotations can not be edited if they have a read-only flag set.
     *
     * @param annotation An annotation.
     * @return True if it is editable otherwise false.
     */
    @JvmStatic
    fun isAnnotationEditable(annotation: Annotation?): Boolean {
        // The null check lets annotation be smart-cast for hasFlag. Because this builds on
        // isAnnotationRendered, a hidden annotation or a reply is never editable, even without
        // READONLY.
        return annotation != null &&
            isAnnotationRendered(annotation) &&
            !annotation.hasFlag(AnnotationFlags.READONLY)
    }

    /**
     * Checks if the annotation supports notes.
     *
     * @return True if an annotation supports notes otherwise false.
     */
    @JvmStatic
    fun isAnnotationNoteSupported(annotation: Annotation): Boolean {
        // The order of checks matters. Free text and notes are excluded before the comment check,
        // so a commented note still returns false, while a comment root of any other type returns
        // true even when read-only. Other non-editable annotations qualify only if they already
        // have contents, and AutoCAD SHX imports are excluded last.
        return when {
            annotation.type == AnnotationType.FREETEXT -> false
            annotation.type == AnnotationType.NOTE -> false
            annotation.internal.hasInstantComments() -> true
            !isAnnotationEditable(annotation) && annotation.contents.isNullOrEmpty() -> false
            // If the annotation is an AutoCad SHX imported annotations, then we'll ignore them.
            PresentationUtils.isAutoCadShxText(annotation) -> false
            else -> true
        }
    }

    /**
     * Checks if the annotation was imported from an AutoCAD SHX Text.
     *
     * @return true if the annotation was an AutoCAD SHX Text.
     */
    @JvmStatic
    fun isAutoCadShxText(annotation: Annotation): Boolean {
        // Compares the creator with the literal while ignoring case, so "autocad shx text" matches
        // too, and a null creator gives false.
        return "AutoCAD SHX Text".equals(annotation.creator, ignoreCase = true)
    }

    /**
     * Checks if the form element can be filled.
     *
     * @return True if the form element is filled otherwise false.
     */
    @JvmStatic
    fun isFormElementFillable(formElement: FormElement?): Boolean {
        // Needs a non-null element that is not read-only and whose widget annotation has no locked
        // contents.
        return formElement != null && !formElement.isReadOnly && !formElement.annotation.hasLockedContents()
    }

    fun isSupportedByAnnotationInspector(property: AnnotationProperty): Boolean {
        // Every property except the annotation note is shown in the inspector.
        return property != AnnotationProperty.ANNOTATION_NOTE
    }

    /**
     * Returns the expected area of rendering range bitmap.
     *
     * @return the expected area of rendering range bitmap.
     */
    @JvmStatic
    fun getExpectedRenderingSize(layoutParams: ViewGroup.LayoutParams): Int {
        // Views not laid out with OverlayLayoutParams have no page rect, so they report 0.
        if (layoutParams !is OverlayLayoutParams) {
            return 0
        }

        val screenRect = layoutParams.pageRect.getScreenRect()

        // Width and height are clamped to the drawing maximum separately and then multiplied with
        // 4. For example, an unclamped 100 x 50 screen rect gives 100 * 50 * 4 = 20000.
        val imageWidth = DrawingUtils.clampImageWidthToMaximum(screenRect.width().toInt(), -1, null)
        val imageHeight = DrawingUtils.clampImageHeightToMaximum(screenRect.height().toInt(), -1, null)
        return imageWidth * imageHeight * 4
    }

    private fun getStampDescription(
        annotation: Annotation,
        fallbackDescription: String,
    ): String = buildString {
        // Title and contents are joined with ": " only when both exist, so title "Approved" with
        // contents "ok" gives "Approved: ok". Contents alone are used as they are, and an empty
        // result falls back to the type default.
        var hasTitle = false
        if (annotation is StampAnnotation) {
            val title = annotation.title
            if (!title.isNullOrEmpty()) {
                append(title)
                hasTitle = true
            }
        }

        val contents = annotation.contents
        if (!contents.isNullOrEmpty()) {
            if (hasTitle) {
                append(": ")
            }
            append(contents)
        }
    }.takeIf { it.isNotEmpty() } ?: fallbackDescription

    private fun getMarkupTextDescription(
        annotation: Annotation,
        fallbackDescription: String,
    ): String {
        val annotationContents = annotation.contents
        val isCommentRoot = annotation.internal.hasInstantComments()
        // Contents win unless the annotation is a comment root. For comment roots or empty
        // contents the highlighted text is used, and the fallback applies only if that text is
        // also empty or the annotation is not a TextMarkupAnnotation.
        if (isCommentRoot || annotationContents.isNullOrEmpty()) {
            if (annotation is TextMarkupAnnotation) {
                val highlightedText = annotation.highlightedText
                if (highlightedText.isNotEmpty()) {
                    return highlightedText
                }
            }
        } else {
            return annotationContents
        }
        return fallbackDescription
    }

    private fun getInkDescription(
        context: Context,
        annotation: Annotation,
        fallbackDescription: String,
    ): String = buildString {
        val annotationContents = annotation.contents
        // Without contents, the fallback is followed by ", " and a localized count of ink lines,
        // with the plural form chosen from lineCount. With contents, the contents alone are
        // returned.
        if (annotationContents.isNullOrEmpty()) {
            append(fallbackDescription)

            if (annotation is InkAnnotation) {
                val lineCount = annotation.lines.size
                append(", ")
                append(LocalizationUtils.getQuantityString(context, R.plurals.pspdf__lines_number, null, lineCount, lineCount))
            }
        } else {
            append(annotationContents)
        }
    }

    private fun getDefaultDescription(
        annotation: Annotation,
        fallbackDescription: String,
    ): String {
        val annotationName = annotation.name
        // Name if non-empty, else the fallback.
        return if (annotationName.isNullOrEmpty()) fallbackDescription else annotationName
    }

    /**
     * Returns string id of user friendly note icon names.
     */
    @StringRes
    @JvmStatic
    fun getNoteAnnotationIconDisplayNameRes(iconName: String): Int = when (iconName) {
        "Check" -> R.string.pspdf__note_icon_checkmark
        "Comment" -> R.string.pspdf__note_icon_comment
        "Cross" -> R.string.pspdf__note_icon_cross
        "Circle" -> R.string.pspdf__note_icon_circle
        "Help" -> R.string.pspdf__note_icon_help
        "Insert" -> R.string.pspdf__note_icon_insert_text
        "Key" -> R.string.pspdf__note_icon_key
        "NewParagraph" -> R.string.pspdf__note_icon_new_paragraph
        "Note" -> R.string.pspdf__note_icon_text_note
        "Paragraph" -> R.string.pspdf__note_icon_paragraph
        "RightArrow" -> R.string.pspdf__note_icon_right_arrow
        "RightPointer" -> R.string.pspdf__note_icon_right_pointer
        "Star" -> R.string.pspdf__note_icon_star
        else -> 0
    }

    /**
     * Gets tool for an annotation to properly select it on scroll.
     */
    @JvmStatic
    fun getAnnotationToolForAnnotation(annotation: Annotation): Pair<AnnotationTool, AnnotationToolVariant> {
        // Starts at NONE, so a type that matches no tool still returns NONE together with the
        // annotation's variant.
        var tool: AnnotationTool = AnnotationTool.NONE
        when (annotation.type) {
            // Free text counts as a callout when it has any callout points, whatever its intent.
            AnnotationType.FREETEXT -> if (annotation is FreeTextAnnotation) {
                val callOutPoints = annotation.callOutPoints
                tool = if (callOutPoints.isNotEmpty()) AnnotationTool.FREETEXT_CALLOUT else AnnotationTool.FREETEXT
            }
            AnnotationType.CIRCLE -> {
                // Each shape type maps to a measurement tool when isMeasurement is set, and to its
                // drawing tool otherwise.
                tool = if (annotation.isMeasurement) {
                    AnnotationTool.MEASUREMENT_AREA_ELLIPSE
                } else {
                    AnnotationTool.CIRCLE
                }
            }
            AnnotationType.LINE -> { // A Line annotation can either be a regular throw/tool annotation or a measurement.
                if (annotation.isMeasurement) {
                    // Calibration lines map to scale calibration, and other measurement lines map
                    // to distance.
                    tool = if ((annotation as? LineAnnotation)?.isCalibration == true) {
                        AnnotationTool.MEASUREMENT_SCALE_CALIBRATION
                    } else {
                        AnnotationTool.MEASUREMENT_DISTANCE
                    }
                } else {
                    tool = AnnotationTool.LINE
                }
            }
            AnnotationType.SQUARE -> { // A Square annotation can either be a regular throw/tool annotation or a measurement.
                tool = if (annotation.isMeasurement) {
                    AnnotationTool.MEASUREMENT_AREA_RECT
                } else {
                    AnnotationTool.SQUARE
                }
            }
            AnnotationType.POLYGON -> {
                tool = if (annotation.isMeasurement) {
                    AnnotationTool.MEASUREMENT_AREA_POLYGON
                } else {
                    AnnotationTool.POLYGON
                }
            }
            AnnotationType.POLYLINE -> {
                tool = if (annotation.isMeasurement) {
                    AnnotationTool.MEASUREMENT_PERIMETER
                } else {
                    AnnotationTool.POLYLINE
                }
            }
            else -> {
                // Other types take the first tool, in declaration order, whose toAnnotationType
                // matches, so if several tools share a type the earliest declared one wins.
                for (annotationTool in AnnotationTool.values()) {
                    if (annotation.type == annotationTool.toAnnotationType()) {
                        tool = annotationTool
                        break
                    }
                }
            }
        }

        // The variant comes from the annotation itself, not from the type switch above.
        val variant = annotation.internal.variant
        return Pair(tool, variant)
    }

    /**
     * Applies creator from shared preferences, if the annotation does not have any set.
     */
    @JvmStatic
    fun applyAnnotationCreator(annotationPreferences: AnnotationPreferencesManager, annotation: Annotation) {
        // Only fills in a missing creator: an existing creator is never overwritten, and nothing
        // changes if the preferences hold no creator.
        if (annotation.creator == null) {
            annotationPreferences.getAnnotationCreator()?.let { annotation.creator = it }
        }
    }

    /**
     * Set default parameters for text values.
     */
    @JvmStatic
    fun setDefaultMeasurementTextProperties(annotation: Annotation) {
        // Property keys: 1001 font name, 1002 text size, 1005 text justification.
        annotation.internal.properties.put(1001, Modules.getSystemFontManager().defaultAnnotationFont.blockingGet()?.name)
        // The font name written just above comes from blockingGet, which waits on the calling
        // thread; the text size uses the free-text default of 18.
        annotation.internal.properties.put(1002, DEFAULT_TEXT_SIZE_PT)
        // Justification is stored as the enum ordinal narrowed to a byte, so reordering
        // FreeTextTextJustification would change the stored value.
        annotation.internal.properties.put(
            1005,
            FreeTextAnnotation.FreeTextTextJustification.CENTER.ordinal.toByte(),
        )
    }
}
