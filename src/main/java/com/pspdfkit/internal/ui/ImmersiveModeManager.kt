package com.pspdfkit.internal.ui

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.lang.ref.WeakReference

/**
 * The activity's immersive mode: the system bars are hidden while it is fullscreen, unless a view
 * holds a lock that keeps them shown (a form editor or a special mode, for one).
 */
class ImmersiveModeManager internal constructor(activity: Activity) {

    // Held weakly: ActivityServices keeps this manager as a value of its weak-keyed map.
    private val activityReference = WeakReference(activity)

    /** Keeps the system bars shown until it is unlocked. */
    class SystemUiVisibleLock internal constructor()

    private val locks = mutableSetOf<SystemUiVisibleLock>()
    private var fullscreen = false

    fun lockSystemUiVisible(): SystemUiVisibleLock {
        val lock = SystemUiVisibleLock()
        locks += lock
        apply()
        return lock
    }

    fun unlockSystemUiVisible(lock: SystemUiVisibleLock) {
        locks -= lock
        apply()
    }

    /** Goes back to fullscreen or not; while a lock is held, the bars stay shown. */
    fun restoreImmersiveMode(isFullscreen: Boolean) {
        fullscreen = isFullscreen
        apply()
    }

    private fun apply() {
        val activity = activityReference.get() ?: return
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        if (fullscreen && locks.isEmpty()) controller.hide(WindowInsetsCompat.Type.systemBars())
        else controller.show(WindowInsetsCompat.Type.systemBars())
    }
}
