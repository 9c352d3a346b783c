/*
 * Converts PDF annotation actions in both directions between the public Action model and their
 * FlatBuffers tables. Reading starts at toAction, which converts sub-actions recursively, then
 * switches on the union tag and uses typeSafeAction to view the union payload as the matching
 * table. Writing starts at toFbsActionOffset, which serializes sub-actions first and then the
 * payload, because FlatBuffers needs every nested object finished before the enclosing table is
 * started. readAdditionalActions and toFbsAnnotationActionsOffset wrap these converters to pair
 * trigger events with actions, and each private enum mapper throws for values it does not list.
 */
@file:JvmName("ActionFlatbufferConverters")

package com.pspdfkit.internal.annotations.actions.flatbuffers

import android.util.Pair
import com.pspdfkit.annotations.actions.Action
import com.pspdfkit.annotations.actions.ActionAccessors
import com.pspdfkit.annotations.actions.ActionType
import com.pspdfkit.annotations.actions.AnnotationTriggerEvent
import com.pspdfkit.annotations.actions.UriAction
import com.pspdfkit.document.DestinationType
import com.pspdfkit.internal.annotations.actions.AdditionalActions
import com.pspdfkit.internal.fbs.AnnotationAction
import com.pspdfkit.internal.fbs.AnnotationProperties
import com.pspdfkit.internal.fbs.EmbeddedActionOpenWhere
import com.pspdfkit.internal.fbs.ActionType as FbsActionType
import com.pspdfkit.internal.fbs.AnnotationTriggerEvent as FbsTriggerEvent
import com.pspdfkit.internal.fbs.DestinationType as FbsDestinationType
import com.pspdfkit.internal.fbs.GoToAction
import com.pspdfkit.internal.fbs.GoToEmbeddedAction
import com.pspdfkit.internal.fbs.GoToRemoteAction
import com.pspdfkit.internal.fbs.HideAction
import com.pspdfkit.internal.fbs.JavaScriptAction
import com.pspdfkit.internal.fbs.LaunchAction
import com.pspdfkit.internal.fbs.NamedAction
import com.pspdfkit.internal.fbs.RenditionAction
import com.pspdfkit.internal.fbs.ResetFormAction
import com.pspdfkit.internal.fbs.RichMediaExecuteAction
import com.pspdfkit.internal.fbs.SubmitFormAction
import com.pspdfkit.internal.fbs.URIAction
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import com.pspdfkit.utils.PdfLog

/**
 * Returns null for a null table and for an unsupported union tag, and logs the unsupported tag; it
 * never throws for an unknown tag.
 */
@JvmName("toAction")
fun com.pspdfkit.internal.fbs.Action?.toAction() : Action? {
    if (this == null) {
        return null
    }

    // Sub-actions are converted depth first, before the parent, and any that convert to null are
    // dropped. Three stored sub-actions with one unsupported give a list of two. With no stored
    // sub-actions the list is null rather than empty, while a non-empty vector whose entries all
    // fail gives an empty list.
    val subActions = if(subActionsLength() != 0) ArrayList<Action>(subActionsLength()).apply {
        for (i in 0 until subActionsLength()) {
            (this@toAction.subActions(i)?.toAction())?.let { add(it) }
        }
    } else null

    // Cases are the flatbuffers action type union tags.
    when {
        type() == FbsActionType.Goto -> {
            val goToAction = typeSafeAction(GoToAction())

            // The stored page index is narrowed with toInt; the writer widens it again with
            // toLong.
            return com.pspdfkit.annotations.actions.GoToAction(goToAction.pageIndex().toInt(), subActions)
        }
        type() == FbsActionType.GotoR -> {
            val goToRemoteAction = typeSafeAction(GoToRemoteAction())
            return com.pspdfkit.annotations.actions.GoToRemoteAction(
                goToRemoteAction.relativePath(),
                goToRemoteAction.pageIndex().toInt(),
                subActions
            )
        }
        // Only the EmbeddedActionOpenWhere.InNewWindow value maps to a new window; InSameWindow or
        // any other stored value gives false.
        type() == FbsActionType.GotoE -> {
            val goToEmbeddedAction = typeSafeAction(GoToEmbeddedAction())
            return ActionAccessors.createGoToEmbeddedAction(
                goToEmbeddedAction.relativePath(),
                goToEmbeddedAction.pageIndex().toInt(),
                goToEmbeddedAction.openWhere() == EmbeddedActionOpenWhere.InNewWindow,
                subActions
            )
        }
        type() == FbsActionType.URI -> {
            val uri = typeSafeAction(URIAction()).uri()

            return UriAction(uri, subActions)
        }
        type() == FbsActionType.Launch -> {
            val uri = typeSafeAction(LaunchAction()).filePath()

            return com.pspdfkit.annotations.actions.LaunchAction(uri, subActions)
        }
        type() == FbsActionType.Named -> {
            // The stored name string is mapped by toNamedActionType; the writer uses
            // toPdfNamedActionType for the opposite direction.
            val pdfNamedActionType = typeSafeAction(NamedAction()).namedAction().toNamedActionType()
            return com.pspdfkit.annotations.actions.NamedAction(pdfNamedActionType, subActions)
        }
        type() == FbsActionType.Hide -> {
            // Hide, reset-form and submit-form payloads are converted by their own toAction
            // overloads, which receive the sub-action list built above.
            return typeSafeAction(HideAction()).toAction(subActions)
        }
        type() == FbsActionType.ResetForm -> {
            return typeSafeAction(ResetFormAction()).toAction(subActions)
        }
        type() == FbsActionType.SubmitForm -> {
            return typeSafeAction(SubmitFormAction()).toAction(subActions)
        }
        type() == FbsActionType.JavaScript -> {
            val uri = typeSafeAction(JavaScriptAction()).script()

            return com.pspdfkit.annotations.actions.JavaScriptAction(uri, subActions)
        }
        type() == FbsActionType.Rendition -> {
            val renditionAction = typeSafeAction(RenditionAction())
            // The operation type is mapped through RenditionActionType.fromValue, and only the
            // object number of the referenced annotation is kept, not the whole reference.
            return ActionAccessors.createRenditionAction(
                (com.pspdfkit.annotations.actions.RenditionAction.RenditionActionType.fromValue(renditionAction.operationType())),
                renditionAction.annotationReference().objectNumber(),
                renditionAction.javaScript(),
                subActions
            )
        }
        type() == FbsActionType.RichMediaExecute -> {
            val richMediaExecuteAction = typeSafeAction(RichMediaExecuteAction())
            return ActionAccessors.createRichMediaExecuteAction(
                richMediaExecuteAction.command().toRichMediaActionType(),
                richMediaExecuteAction.annotationReference().objectNumber(),
                subActions
            )
        }
        // Import-data actions are built from the sub-actions alone, so the union payload table is
        // never read.
        type() == FbsActionType.ImportData -> {
            return ActionAccessors.createImportDataAction(subActions)
        }
        else -> {
            // The tag is logged by name and control falls through to the null return below.
            PdfLog.e("PSPDFKit.Annotations", "Unsupported action type: ${FbsActionType.name(type().toInt())}")
        }
    }

    return null
}

/**
 * Returns the offset of a finished Action table, or null for a null action or an unsupported
 * class. On that null path no Action table is started, but sub-action tables written before the
 * class check stay in the builder.
 */
@JvmName("toFbsActionOffset")
fun Action?.toFbsActionOffset(builder: FlatBufferBuilder): Int? {
    if (this == null) {
        return null
    }
    // Sub-actions are written first, in list order, because FlatBuffers does not allow nested
    // tables to be built while another table is open. Unsupported ones return null and are
    // skipped, so the stored vector can be shorter than subActions.
    val subActionsOffsets = ArrayList<Int>(this.subActions.size).apply {
        for (action in this@toFbsActionOffset.subActions) {
            action.toFbsActionOffset(builder)?.let { add(it) }
        }
    }.toIntArray()

    val actionOffset =
        when (this) {
            is com.pspdfkit.annotations.actions.GoToAction -> {
                // GoTo payloads store the destination fit type as a short together with its left,
                // top, width, height and zoom values.
                GoToAction.createGoToAction(
                    builder,
                    pageIndex.toLong(),
                    destination.type.toFbsDestinationType().toShort(),
                    destination.left,
                    destination.top,
                    destination.width,
                    destination.height,
                    destination.zoom
                )
            }
            is com.pspdfkit.annotations.actions.GoToRemoteAction -> {
                // The path string has to be created before the table that refers to it, for the
                // same nesting reason.
                val pdfPathOffset = builder.createString(pdfPath)
                GoToRemoteAction.createGoToRemoteAction(
                    builder,
                    pdfPathOffset,
                    pageIndex.toLong(),
                    destination.type.toFbsDestinationType().toShort(),
                    destination.left,
                    destination.top,
                    destination.width,
                    destination.height,
                    destination.zoom
                )
            }
            is com.pspdfkit.annotations.actions.GoToEmbeddedAction -> {
                val pdfPathOffset = builder.createString(pdfPath)
                // isNewWindow picks InNewWindow, otherwise InSameWindow; toAction maps the stored
                // value back to a boolean.
                GoToEmbeddedAction.createGoToEmbeddedAction(
                    builder, if (this.isNewWindow) EmbeddedActionOpenWhere.InNewWindow else EmbeddedActionOpenWhere.InSameWindow, pdfPathOffset, pageIndex.toLong(),
                    destination.type.toFbsDestinationType().toShort(),
                    destination.left,
                    destination.top,
                    destination.width,
                    destination.height,
                    destination.zoom,
                    0.toByte()
                )
            }
            is UriAction -> {
                URIAction.createURIAction(builder, builder.createString(uri))
            }
            is com.pspdfkit.annotations.actions.LaunchAction -> {
                LaunchAction.createLaunchAction(builder, builder.createString(path))
            }
            is com.pspdfkit.annotations.actions.NamedAction -> {
                NamedAction.createNamedAction(
                    builder,
                    builder.createString(this.namedActionType.toPdfNamedActionType()),
                    0.toShort()
                )
            }
            is com.pspdfkit.annotations.actions.JavaScriptAction -> {
                JavaScriptAction.createJavaScriptAction(builder, builder.createString(script))
            }
            is com.pspdfkit.annotations.actions.HideAction -> {
                // Hide, reset-form and submit-form payloads are built by separate
                // FlatBufferBuilder.toFbsActionOffset overloads.
                builder.toFbsActionOffset(this)
            }
            is com.pspdfkit.annotations.actions.ResetFormAction -> {
                builder.toFbsActionOffset(this)
            }
            is com.pspdfkit.annotations.actions.SubmitFormAction -> {
                builder.toFbsActionOffset(this)
            }
            else -> {
                // Any other action class is logged here, and the return below leaves the whole
                // function before the wrapper table is begun.
                PdfLog.e("PSPDFKit.Annotations", "Unsupported action type for writing to flatbuffers: ${type.name}")
                return null
            }
        }

    // The sub-action vector is created before startAction so no table is open while it is written;
    // an empty offset array still gives an empty vector, not a missing field.
    val subActionsOffset = com.pspdfkit.internal.fbs.Action.createSubActionsVector(builder, subActionsOffsets)
    com.pspdfkit.internal.fbs.Action.startAction(builder)
    // The union tag comes from the action's type through toFbsActionType, which throws for types
    // it does not map. Readers rely on this tag to choose which table to view the payload offset
    // as.
    com.pspdfkit.internal.fbs.Action.addType(builder, type.toFbsActionType())
    com.pspdfkit.internal.fbs.Action.addAction(builder, actionOffset)
    com.pspdfkit.internal.fbs.Action.addSubActions(builder, subActionsOffset)
    return com.pspdfkit.internal.fbs.Action.endAction(builder)
}

/**
 * Returns null when the stored vector is empty. Otherwise entries whose action is missing or
 * unsupported are skipped, so the result can hold fewer entries than the vector, or none.
 */
@JvmName("readAdditionalActions")
fun AnnotationProperties.readAdditionalActions(): AdditionalActions? {
    if (additionalActionsLength() == 0) {
        return null
    }

    return AdditionalActions(additionalActionsLength()).apply {
        for (i in 0 until additionalActionsLength()) {
            val additionalAction = additionalActions(i)?.toAdditionalAction() ?: continue
            setAction(additionalAction.first, additionalAction.second)
        }
    }
}

@JvmName("toAdditionalAction")
private fun AnnotationAction?.toAdditionalAction(): Pair<AnnotationTriggerEvent,Action>? {
    if (this == null) {
        return null
    }
    // The trigger event is mapped before the action is checked, so an unknown event throws even
    // for an entry with no action.
    val triggerEvent = triggerEvent().toAnnotationTriggerEvent()
    val action = action()?.toAction() ?: return null

    return Pair(triggerEvent, action)
}

/**
 * Returns the offset of the additional-actions vector, or null when the collection is null or
 * empty or when no action could be serialized, so callers see both cases as absent actions.
 */
@JvmName("toFbsAnnotationActionsOffset")
fun AdditionalActions?.toFbsAnnotationActionsOffset(builder: FlatBufferBuilder) : Int? {
    if (this.isNullOrEmpty()) {
        return null
    }

    val additionalActionsOffsets = mutableListOf<Int>()
    for (additionalAction in this) {
        val triggerEvent = additionalAction.key
        val action = additionalAction.value
        // Each action is serialized before startAnnotationAction, because its nested tables cannot
        // be built while the AnnotationAction table is open.
        val actionOffset = action.toFbsActionOffset(builder)
        if (actionOffset == null) {
            PdfLog.e("PSPDFKit.Annotations", "Unsupported action type for writing to flatbuffers: ${ action.type.name}")
            continue
        }

        AnnotationAction.startAnnotationAction(builder)
        AnnotationAction.addTriggerEvent(builder, triggerEvent.toFbsTriggerEvent())
        AnnotationAction.addAction(builder, actionOffset)
        additionalActionsOffsets.add(AnnotationAction.endAnnotationAction(builder))
    }

    if (additionalActionsOffsets.isNotEmpty()) {
        return AnnotationProperties.createAdditionalActionsVector(builder, additionalActionsOffsets.toIntArray())
    }

    return null
}

/**
 * Maps the public action type to the FlatBuffers union tag. Any type not listed reaches the else
 * branch, and error then throws IllegalStateException.
 */
private fun ActionType.toFbsActionType(): Short {
    val fbsActionType: Short? = when (this) {
        ActionType.GOTO -> FbsActionType.Goto
        ActionType.GOTO_REMOTE -> FbsActionType.GotoR
        ActionType.GOTO_EMBEDDED -> FbsActionType.GotoE
        ActionType.URI -> FbsActionType.URI
        ActionType.LAUNCH -> FbsActionType.Launch
        ActionType.NAMED -> FbsActionType.Named
        ActionType.JAVASCRIPT -> FbsActionType.JavaScript
        ActionType.HIDE -> FbsActionType.Hide
        ActionType.RESET_FORM -> FbsActionType.ResetForm
        ActionType.SUBMIT_FORM -> FbsActionType.SubmitForm
        ActionType.RENDITION -> FbsActionType.Rendition
        ActionType.RICH_MEDIA_EXECUTE -> FbsActionType.RichMediaExecute
        ActionType.IMPORT_DATA -> FbsActionType.ImportData
        else -> null
    }
    return fbsActionType ?: error("Unknown action type: ${this.name}")
}

/**
 * Maps a stored trigger event tag to the public enum. Any other short value throws
 * IllegalStateException, which propagates out of readAdditionalActions because nothing here
 * catches it.
 */
private fun Short.toAnnotationTriggerEvent(): com.pspdfkit.annotations.actions.AnnotationTriggerEvent {
    val eventType = when (this) {
        FbsTriggerEvent.CursorEnters -> AnnotationTriggerEvent.CURSOR_ENTERS
        FbsTriggerEvent.CursorExits -> AnnotationTriggerEvent.CURSOR_EXITS
        FbsTriggerEvent.MouseDown -> AnnotationTriggerEvent.MOUSE_DOWN
        FbsTriggerEvent.MouseUp -> AnnotationTriggerEvent.MOUSE_UP
        FbsTriggerEvent.ReceiveFocus -> AnnotationTriggerEvent.RECEIVE_FOCUS
        FbsTriggerEvent.LooseFocus -> AnnotationTriggerEvent.LOOSE_FOCUS
        FbsTriggerEvent.PageOpened -> AnnotationTriggerEvent.PAGE_OPENED
        FbsTriggerEvent.PageClosed -> AnnotationTriggerEvent.PAGE_CLOSED
        FbsTriggerEvent.PageVisible -> AnnotationTriggerEvent.PAGE_VISIBLE
        FbsTriggerEvent.FormChanged -> AnnotationTriggerEvent.FORM_CHANGED
        FbsTriggerEvent.FieldFormat -> AnnotationTriggerEvent.FIELD_FORMAT
        FbsTriggerEvent.FormValidate -> AnnotationTriggerEvent.FORM_VALIDATE
        FbsTriggerEvent.FormCalculate -> AnnotationTriggerEvent.FORM_CALCULATE
        else -> null
    }
    return eventType ?: error("Unknown trigger event: $this")
}

/**
 * Covers the same thirteen events as toAnnotationTriggerEvent in the opposite direction;
 * toFbsAnnotationActionsOffset uses it to tag each written entry.
 */
private fun com.pspdfkit.annotations.actions.AnnotationTriggerEvent.toFbsTriggerEvent(): Short {
    val fbsTriggerEventType: Short? = when (this) {
        AnnotationTriggerEvent.CURSOR_ENTERS -> FbsTriggerEvent.CursorEnters
        AnnotationTriggerEvent.CURSOR_EXITS -> FbsTriggerEvent.CursorExits
        AnnotationTriggerEvent.MOUSE_DOWN -> FbsTriggerEvent.MouseDown
        AnnotationTriggerEvent.MOUSE_UP -> FbsTriggerEvent.MouseUp
        AnnotationTriggerEvent.RECEIVE_FOCUS -> FbsTriggerEvent.ReceiveFocus
        AnnotationTriggerEvent.LOOSE_FOCUS -> FbsTriggerEvent.LooseFocus
        AnnotationTriggerEvent.PAGE_OPENED -> FbsTriggerEvent.PageOpened
        AnnotationTriggerEvent.PAGE_CLOSED -> FbsTriggerEvent.PageClosed
        AnnotationTriggerEvent.PAGE_VISIBLE -> FbsTriggerEvent.PageVisible
        AnnotationTriggerEvent.FORM_CHANGED -> FbsTriggerEvent.FormChanged
        AnnotationTriggerEvent.FIELD_FORMAT -> FbsTriggerEvent.FieldFormat
        AnnotationTriggerEvent.FORM_VALIDATE -> FbsTriggerEvent.FormValidate
        AnnotationTriggerEvent.FORM_CALCULATE -> FbsTriggerEvent.FormCalculate
        else -> null
    }
    return fbsTriggerEventType ?: error("Unknown trigger event: $this")
}

/**
 * Used by the three GoTo payload writers; eight fit types map one to one, and any other value
 * throws IllegalStateException.
 */
private fun com.pspdfkit.document.DestinationType.toFbsDestinationType(): Short {
    val destinationType: Short? = when (this) {
        DestinationType.FitPage -> FbsDestinationType.FitPage
        DestinationType.FitWidth -> FbsDestinationType.FitWidth
        DestinationType.OriginAndZoom -> FbsDestinationType.OriginAndZoom
        DestinationType.FitHeight -> FbsDestinationType.FitHeight
        DestinationType.FitRectangle -> FbsDestinationType.FitRectangle
        DestinationType.FitPageBoundingBox -> FbsDestinationType.FitPageBoundingBox
        DestinationType.FitPageBoundingBoxWidth -> FbsDestinationType.FitPageBoundingBoxWidth
        DestinationType.FitPageBoundingBoxHeight -> FbsDestinationType.FitPageBoundingBoxHeight
        else -> null
    }
    return destinationType ?: error("Unknown destination type: $this")
}

/**
 * Fills obj with the union payload and casts it without a check. The caller must choose T to match
 * type(), as toAction does in every branch, or the table is read with the wrong layout.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Table> com.pspdfkit.internal.fbs.Action.typeSafeAction(obj: T): T = action(obj) as T
