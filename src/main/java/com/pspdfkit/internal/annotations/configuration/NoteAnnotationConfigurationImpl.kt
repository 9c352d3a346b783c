/*
 * Reads note-annotation settings from a properties map through the shared accessors, plus the icon
 * names the picker offers. createDefault builds the map used when the app supplies none, with
 * colour and note icon as the only editable properties.
 */
package com.pspdfkit.internal.annotations.configuration

import android.content.Context
import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.annotations.configuration.NoteAnnotationConfiguration
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import java.util.EnumSet

internal class NoteAnnotationConfigurationImpl(
    properties: AnnotationConfigurationMap
) : AnnotationConfigurationAccessors(properties), NoteAnnotationConfiguration {

    /**
     * The as? cast yields null for a missing or non-list entry, which becomes an empty list
     * instead of an exception. Element types are erased at runtime, so they are not checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getAvailableIconNames(): List<String> =
        properties.get(AnnotationConfigurationKey.AVAILABLE_ICON_NAMES) as? List<String> ?: emptyList()

    companion object {
        /** The note tool's configuration unless the app sets one: the note colours and icons, both editable. */
        @JvmStatic
        fun createDefault(context: Context) = NoteAnnotationConfigurationImpl(AnnotationConfigurationMap().apply {
            put(AnnotationConfigurationKey.SUPPORTED_PROPERTIES, EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.NOTE_ICON))
            put(AnnotationConfigurationKey.DEFAULT_COLOR, PresentationUtils.getDefaultAnnotationColorSetting(context, AnnotationTool.NOTE))
            put(AnnotationConfigurationKey.AVAILABLE_COLORS, PresentationUtils.ANNOTATION_PICKER_DEFAULT_NOTE_COLORS)
            put(AnnotationConfigurationKey.AVAILABLE_ICON_NAMES, PresentationUtils.DEFAULT_NOTE_ANNOTATION_ICON_NAMES)
        })
    }
}
