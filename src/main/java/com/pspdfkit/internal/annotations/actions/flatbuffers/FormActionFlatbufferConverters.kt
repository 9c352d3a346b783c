package com.pspdfkit.internal.annotations.actions.flatbuffers

import com.google.flatbuffers.FlatBufferBuilder
import com.pspdfkit.annotations.actions.Action
import com.pspdfkit.annotations.actions.NamedAction.NamedActionType
import com.pspdfkit.annotations.actions.RichMediaExecuteAction.RichMediaExecuteActionType
import com.pspdfkit.internal.fbs.AnnotationReference
import com.pspdfkit.internal.fbs.HideAction
import com.pspdfkit.internal.fbs.ResetFormAction
import com.pspdfkit.internal.fbs.SubmitFormAction

/*
 * The flatbuffer conversions of the actions that name annotations or form fields, and of the names
 * of named and rich media actions; ActionFlatbufferConverters calls them.
 */

fun HideAction.toAction(subActions: List<Action>?): Action =
    com.pspdfkit.annotations.actions.HideAction(
        (0 until annotationReferencesLength()).map { annotationReferences(it).objectNumber() },
        hide(),
        subActions
    )

/**
 * A field reference without a name is dropped, so the action may list fewer fields than the buffer
 * holds.
 */
fun ResetFormAction.toAction(subActions: List<Action>?): Action =
    com.pspdfkit.annotations.actions.ResetFormAction(
        (0 until fieldsLength()).mapNotNull { fields(it).fieldName() },
        flags(),
        subActions
    )

/**
 * A missing URI is passed on as an empty string, never as null.
 */
fun SubmitFormAction.toAction(subActions: List<Action>?): Action =
    com.pspdfkit.annotations.actions.SubmitFormAction(
        uri() ?: "",
        (0 until fieldsLength()).mapNotNull { fields(it).fieldName() },
        flags(),
        subActions
    )

/**
 * Each annotation is referenced only by its object number; the reference's other fields are
 * written as 0.
 */
fun FlatBufferBuilder.toFbsActionOffset(action: com.pspdfkit.annotations.actions.HideAction): Int {
    val references = action.annotationObjectNumbers.map {
        AnnotationReference.createAnnotationReference(this, 0, it, 0, 0)
    }.toIntArray()
    // The vector is built as an argument, so it is finished before the hide action's table starts.
    // FlatBuffers allows nothing to be built while a table is open.
    return HideAction.createHideAction(this, HideAction.createAnnotationReferencesVector(this, references), action.shouldHide())
}

fun FlatBufferBuilder.toFbsActionOffset(action: com.pspdfkit.annotations.actions.ResetFormAction): Int =
    ResetFormAction.createResetFormAction(this, ResetFormAction.createFieldsVector(this, fieldReferences(action.fieldNames)), action.flags)

/**
 * The string and the vector are both made before the table starts, for the same reason as in the
 * hide action.
 */
fun FlatBufferBuilder.toFbsActionOffset(action: com.pspdfkit.annotations.actions.SubmitFormAction): Int {
    val uriOffset = createString(action.uri)
    val fieldsOffset = SubmitFormAction.createFieldsVector(this, fieldReferences(action.fieldNames))
    return SubmitFormAction.createSubmitFormAction(this, uriOffset, fieldsOffset, action.flags)
}

/**
 * Each field is referenced only by name. createString runs as an argument, so the name is written
 * before its reference.
 */
private fun FlatBufferBuilder.fieldReferences(fieldNames: List<String>): IntArray =
    fieldNames.map { AnnotationReference.createAnnotationReference(this, createString(it), 0, 0, 0) }.toIntArray()

/** The PDF name of a named action (/N), as the schema's NamedActionType names it. */
fun NamedActionType.toPdfNamedActionType(): String =
    com.pspdfkit.internal.fbs.NamedActionType.name(ordinal + 1)

/**
 * Schema index i stands for public ordinal i - 1, the inverse of ordinal + 1 above; index 3 gives
 * values()[2]. Index 0 has no public type. A null or unlisted name gives -1, and both cases give
 * UNKNOWN.
 */
fun String?.toNamedActionType(): NamedActionType {
    val index = com.pspdfkit.internal.fbs.NamedActionType.names.indexOf(this)
    return if (index > 0) NamedActionType.values()[index - 1] else NamedActionType.UNKNOWN
}

/** The command of a rich media execute action (/CMD /C), such as "play" or "seek". */
fun String?.toRichMediaActionType(): RichMediaExecuteActionType =
    RichMediaExecuteActionType.values().firstOrNull { it.name.equals(this, ignoreCase = true) }
        ?: RichMediaExecuteActionType.UNKNOWN
