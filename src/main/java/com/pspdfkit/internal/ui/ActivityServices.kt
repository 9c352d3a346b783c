package com.pspdfkit.internal.ui

import android.app.Activity
import java.util.WeakHashMap

/** Services bound to the activity that shows documents: one of each kind per activity, made when first asked for. */
internal class ActivityServices {

    /**
     * Keyed by activity, so two activities never share a service.
     */
    private val services = WeakHashMap<Activity, MutableMap<Class<*>, Any>>()

    /** The activity's service of that kind, or null for a kind that isn't bound to activities. */
    fun <T : Any> getService(activity: Activity, serviceClass: Class<T>): T? {
        val activityServices = services.getOrPut(activity) { mutableMapOf() }
        // An unknown kind returns before anything is cached, though the activity's empty map is
        // already stored.
        val service = activityServices[serviceClass] ?: when (serviceClass) {
            ImmersiveModeManager::class.java -> ImmersiveModeManager(activity)
            else -> return null
        }.also { activityServices[serviceClass] = it }
        return serviceClass.cast(service)
    }
}
