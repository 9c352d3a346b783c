package com.pspdfkit.internal.annotations.configuration

/** The values of a configuration's settings, by key; a key not put reads null. */
internal class AnnotationConfigurationMap {

    /**
     * One value per key, so a second put replaces the first. Null is never stored.
     */
    private val values = mutableMapOf<AnnotationConfigurationKey, Any>()

    fun put(key: AnnotationConfigurationKey, value: Any) {
        values[key] = value
    }

    fun get(key: AnnotationConfigurationKey): Any? = values[key]
}
