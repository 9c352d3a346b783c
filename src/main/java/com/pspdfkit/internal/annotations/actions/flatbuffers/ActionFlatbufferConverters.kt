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

@JvmName("toAction")
fun com.pspdfkit.internal.fbs.Action?.toAction() : Action? {
    if (this == null) {
        return null
    }

    // Sub-actions are converted recursively; entries that are null or of an unsupported type are
    // skipped, so the list may be shorter than subActionsLength(). An empty vector gives null, not
    // an empty list.
    val subActions = if(subActionsLength() != 0) ArrayList<Action>(subActionsLength()).apply {
        for (i in 0 until subActionsLength()) {
            (this@toAction.subActions(i)?.toAction())?.let { add(it) }
        }
    } else null

    // Numeric values are the flatbuffers action type union tags.
    when {
        // These tags must match toFbsActionType; changing one side alone makes written actions
        // read back as a different type.
        type() == 1.toShort() -> {
            val goToAction = typeSafeAction(GoToAction())

            return com.pspdfkit.annotations.actions.GoToAction(goToAction.pageIndex().toInt(), subActions)
        }
        type() == 2.toShort() -> {
            val goToRemoteAction = typeSafeAction(GoToRemoteAction())
            return com.pspdfkit.annotations.actions.GoToRemoteAction(
                goToRemoteAction.relativePath(),
                goToRemoteAction.pageIndex().toInt(),
                subActions
            )
        }
        type() == 3.toShort() -> {
            val goToEmbeddedAction = typeSafeAction(GoToEmbeddedAction())
            return ActionAccessors.createGoToEmbeddedAction(
                goToEmbeddedAction.relativePath(),
                goToEmbeddedAction.pageIndex().toInt(),
                goToEmbeddedAction.openWhere() == 0.toByte(),
                subActions
            )
        }
        type() == 6.toShort() -> {
            val uri = typeSafeAction(URIAction()).uri()

            return UriAction(uri, subActions)
        }
        type() == 4.toShort() -> {
            val uri = typeSafeAction(LaunchAction()).filePath()

            return com.pspdfkit.annotations.actions.LaunchAction(uri, subActions)
        }
        type() == 10.toShort() -> {
            val pdfNamedActionType = typeSafeAction(NamedAction()).namedAction().toNamedActionType()
            return com.pspdfkit.annotations.actions.NamedAction(pdfNamedActionType, subActions)
        }
        type() == 9.toShort() -> {
            return typeSafeAction(HideAction()).toAction(subActions)
        }
        type() == 12.toShort() -> {
            return typeSafeAction(ResetFormAction()).toAction(subActions)
        }
        type() == 11.toShort() -> {
            return typeSafeAction(SubmitFormAction()).toAction(subActions)
        }
        type() == 14.toShort() -> {
            val uri = typeSafeAction(JavaScriptAction()).script()

            return com.pspdfkit.annotations.actions.JavaScriptAction(uri, subActions)
        }
        type() == 16.toShort() -> {
            val renditionAction = typeSafeAction(RenditionAction())
            return ActionAccessors.createRenditionAction(
                (com.pspdfkit.annotations.actions.RenditionAction.RenditionActionType.fromValue(renditionAction.operationType())),
                renditionAction.annotationReference().objectNumber(),
                renditionAction.javaScript(),
                subActions
            )
        }
        type() == 19.toShort() -> {
            val richMediaExecuteAction = typeSafeAction(RichMediaExecuteAction())
            return ActionAccessors.createRichMediaExecuteAction(
                richMediaExecuteAction.command().toRichMediaActionType(),
                richMediaExecuteAction.annotationReference().objectNumber(),
                subActions
            )
        }
        // Only the sub-actions are carried over for this type; the union payload is not read.
        type() == 13.toShort() -> {
            return ActionAccessors.createImportDataAction(subActions)
        }
        else -> {
            // Unknown tags are logged and give null, so the caller drops the action instead of
            // failing.
            PdfLog.e("PSPDFKit.Annotations", "Unsupported action type: ${com.pspdfkit.internal.fbs.ActionType.name(type().toInt())}")
        }
    }

    // Reached only after the else branch; every known tag returns earlier.
    return null
}

@JvmName("toFbsActionOffset")
fun Action?.toFbsActionOffset(builder: FlatBufferBuilder): Int? {
    if (this == null) {
        return null
    }
    // Sub-actions are serialized first, depth first, so their offsets exist before the parent
    // table starts; any that cannot be written are dropped and not kept as gaps.
    val subActionsOffsets = ArrayList<Int>(this.subActions.size).apply {
        for (action in this@toFbsActionOffset.subActions) {
            action.toFbsActionOffset(builder)?.let { add(it) }
        }
    }.toIntArray()

    val actionOffset =
        when (this) {
            is com.pspdfkit.annotations.actions.GoToAction -> {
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
                // Strings are created before the table they belong to, since flatbuffers forbids
                // creating them while a table is being built.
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
                // The flatbuffers field stores the inverse of isNewWindow, so a new window is
                // written as 0; the reader maps openWhere 0 back to true, and both sides must flip
                // together.
                GoToEmbeddedAction.createGoToEmbeddedAction(
                    builder, (if (!this.isNewWindow) 1 else 0).toByte(), pdfPathOffset, pageIndex.toLong(),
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
                builder.toFbsActionOffset(this)
            }
            is com.pspdfkit.annotations.actions.ResetFormAction -> {
                builder.toFbsActionOffset(this)
            }
            is com.pspdfkit.annotations.actions.SubmitFormAction -> {
                builder.toFbsActionOffset(this)
            }
            else -> {
                // Returning null from inside the when skips building the wrapper, so this action
                // and its sub-actions are dropped.
                PdfLog.e("PSPDFKit.Annotations", "Unsupported action type for writing to flatbuffers: ${type.name}")
                return null
            }
        }

    // The sub-action vector and the action table are built before startAction, because a
    // flatbuffers table cannot be open while nested objects are created.
    val subActionsOffset = com.pspdfkit.internal.fbs.Action.createSubActionsVector(builder, subActionsOffsets)
    com.pspdfkit.internal.fbs.Action.startAction(builder)
    // The type tag must match the union member added next, or readers cast the payload to the
    // wrong table.
    com.pspdfkit.internal.fbs.Action.addType(builder, type.toFbsActionType())
    com.pspdfkit.internal.fbs.Action.addAction(builder, actionOffset)
    com.pspdfkit.internal.fbs.Action.addSubActions(builder, subActionsOffset)
    return com.pspdfkit.internal.fbs.Action.endAction(builder)
}

@JvmName("readAdditionalActions")
fun AnnotationProperties.readAdditionalActions(): AdditionalActions? {
    // No entries gives null rather than an empty AdditionalActions.
    if (additionalActionsLength() == 0) {
        return null
    }

    return AdditionalActions(additionalActionsLength()).apply {
        for (i in 0 until additionalActionsLength()) {
            // Entries that are null or whose action cannot be converted are skipped; if two
            // entries share a trigger event, the later one wins.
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
    // An unknown trigger value throws here and is not skipped, unlike an unsupported action.
    val triggerEvent = triggerEvent().toAnnotationTriggerEvent()
    // A missing or unsupported action drops the whole entry, even when its trigger event is valid.
    val action = action()?.toAction() ?: return null

    return Pair(triggerEvent, action)
}

@JvmName("toFbsAnnotationActionsOffset")
fun AdditionalActions?.toFbsAnnotationActionsOffset(builder: FlatBufferBuilder) : Int? {
    // Both null and empty maps write nothing and return null.
    if (this.isNullOrEmpty()) {
        return null
    }

    val additionalActionsOffsets = mutableListOf<Int>()
    for (additionalAction in this) {
        val triggerEvent = additionalAction.key
        val action = additionalAction.value
        // Each action is fully built before startAnnotationAction, because tables cannot be nested
        // while one is open.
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

    // If every action was unsupported, no vector is written and null is returned, so readers see
    // no additional actions.
    if (additionalActionsOffsets.isNotEmpty()) {
        return AnnotationProperties.createAdditionalActionsVector(builder, additionalActionsOffsets.toIntArray())
    }

    return null
}

/**
 * Must mirror the tags in toAction. Rendition, rich media and import-data map here but have no
 * writer branch, so they are never reached through toFbsActionOffset.
 */
private fun ActionType.toFbsActionType(): Short {
    val fbsActionType: Short? = when (this) {
        ActionType.GOTO -> 1
        ActionType.GOTO_REMOTE -> 2
        ActionType.GOTO_EMBEDDED -> 3
        ActionType.URI -> 6
        ActionType.LAUNCH -> 4
        ActionType.NAMED -> 10
        ActionType.JAVASCRIPT -> 14
        ActionType.HIDE -> 9
        ActionType.RESET_FORM -> 12
        ActionType.SUBMIT_FORM -> 11
        ActionType.RENDITION -> 16
        ActionType.RICH_MEDIA_EXECUTE -> 19
        ActionType.IMPORT_DATA -> 13
        else -> null
    }
    // Throws instead of returning null, so an unmapped type fails loudly during writing.
    return fbsActionType ?: error("Unknown action type: ${this.name}")
}

private fun Short.toAnnotationTriggerEvent(): com.pspdfkit.annotations.actions.AnnotationTriggerEvent {
    // Must be the exact inverse of toFbsTriggerEvent; for example, 5 reads as LOOSE_FOCUS and
    // LOOSE_FOCUS writes as 5.
    val eventType = when (this.toInt()) {
        0 -> AnnotationTriggerEvent.CURSOR_ENTERS
        1 -> AnnotationTriggerEvent.CURSOR_EXITS
        2 -> AnnotationTriggerEvent.MOUSE_DOWN
        3 -> AnnotationTriggerEvent.MOUSE_UP
        4 -> AnnotationTriggerEvent.RECEIVE_FOCUS
        5 -> AnnotationTriggerEvent.LOOSE_FOCUS
        6 -> AnnotationTriggerEvent.PAGE_OPENED
        7 -> AnnotationTriggerEvent.PAGE_CLOSED
        8 -> AnnotationTriggerEvent.PAGE_VISIBLE
        9 -> AnnotationTriggerEvent.FORM_CHANGED
        10 -> AnnotationTriggerEvent.FIELD_FORMAT
        11 -> AnnotationTriggerEvent.FORM_VALIDATE
        12 -> AnnotationTriggerEvent.FORM_CALCULATE
        else -> null
    }
    // An unknown value throws, which aborts reading all additional actions of the annotation.
    return eventType ?: error("Unknown trigger event: $this")
}

private fun com.pspdfkit.annotations.actions.AnnotationTriggerEvent.toFbsTriggerEvent(): Short {
    val fbsTriggerEventType: Short? = when (this) {
        AnnotationTriggerEvent.CURSOR_ENTERS -> 0
        AnnotationTriggerEvent.CURSOR_EXITS -> 1
        AnnotationTriggerEvent.MOUSE_DOWN -> 2
        AnnotationTriggerEvent.MOUSE_UP -> 3
        AnnotationTriggerEvent.RECEIVE_FOCUS -> 4
        AnnotationTriggerEvent.LOOSE_FOCUS -> 5
        AnnotationTriggerEvent.PAGE_OPENED -> 6
        AnnotationTriggerEvent.PAGE_CLOSED -> 7
        AnnotationTriggerEvent.PAGE_VISIBLE -> 8
        AnnotationTriggerEvent.FORM_CHANGED -> 9
        AnnotationTriggerEvent.FIELD_FORMAT -> 10
        AnnotationTriggerEvent.FORM_VALIDATE -> 11
        AnnotationTriggerEvent.FORM_CALCULATE -> 12
        else -> null
    }
    return fbsTriggerEventType ?: error("Unknown trigger event: $this")
}

private fun com.pspdfkit.document.DestinationType.toFbsDestinationType(): Short {
    // The numbering is not in declaration order: OriginAndZoom is 1 and FitWidth is 2.
    val destinationType: Short? = when (this) {
        DestinationType.FitPage -> 0
        DestinationType.FitWidth -> 2
        DestinationType.OriginAndZoom -> 1
        DestinationType.FitHeight -> 3
        DestinationType.FitRectangle -> 4
        DestinationType.FitPageBoundingBox -> 5
        DestinationType.FitPageBoundingBoxWidth -> 6
        DestinationType.FitPageBoundingBoxHeight -> 7
        else -> null
    }
    return destinationType ?: error("Unknown destination type: $this")
}

/**
 * The cast is unchecked; callers must pass a table matching type(), or later field reads interpret
 * the wrong layout.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Table> com.pspdfkit.internal.fbs.Action.typeSafeAction(obj: T): T = action(obj) as T
