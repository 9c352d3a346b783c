package com.pspdfkit.internal.annotations.configuration

import android.content.Context
import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.annotations.configuration.StampAnnotationConfiguration
import com.pspdfkit.annotations.stamps.PredefinedStampType
import com.pspdfkit.annotations.stamps.StampPickerItem
import java.util.EnumSet

/**
 * Reads stamp settings through the shared accessors, and the stamps the picker offers.
 */
internal class StampAnnotationConfigurationImpl(
    properties: AnnotationConfigurationMap
) : AnnotationConfigurationAccessors(properties), StampAnnotationConfiguration {

    @Suppress("UNCHECKED_CAST")
    override fun getStampsForPicker(): List<StampPickerItem> =
        properties.get(AnnotationConfigurationKey.STAMPS_FOR_PICKER) as? List<StampPickerItem> ?: emptyList()

    companion object {
        /** The stamp tool's configuration unless the app sets one: every predefined stamp, the custom one last. */
        @JvmStatic
        fun createDefault(context: Context) = StampAnnotationConfigurationImpl(AnnotationConfigurationMap().apply {
            put(AnnotationConfigurationKey.SUPPORTED_PROPERTIES, EnumSet.noneOf(AnnotationProperty::class.java))
            put(AnnotationConfigurationKey.STAMPS_FOR_PICKER,
                PredefinedStampType.values().map { StampPickerItem.fromPredefinedType(context, it).build() })
        })
    }
}
