/*
 * React Native module, named ProgressNotification in JavaScript, that creates and drives
 * ProgressNotification instances by integer id. create, updateProgressWithText and finish each do
 * their work in a MainScope coroutine, so they run one after another on the main thread and the id
 * counter and array need no locking. All instances share one labels map filled from string
 * resources at construction, and a body passed to create overwrites its uploading entry. A
 * broadcast receiver for the UPLOAD action forwards notification actions to JavaScript as events
 * keyed by notification id.
 */
package com.sydevel.neevo.android.progressNotification

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.sydevel.neevo.android.R
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Ids are handed out in order from 0 and index an array that starts with 100 slots and grows
 * when a create needs more room.
 */
class RNProgressNotificationModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "ProgressNotification"
    }

    private val notiManager: NotificationManager = reactContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Slot index equals notification id; copyOf pads the added slots with null.
     */
    private var notifications = arrayOfNulls<ProgressNotification>(100)
    /**
     * Starts at -1 so the first create hands out id 0.
     */
    private var lastNotiId = -1
    /**
     * Passed by reference to every ProgressNotification, so later edits here are seen by existing
     * instances too.
     */
    private val labels: MutableMap<String, String> = HashMap()
    private val mainScope = MainScope()

    private fun sendEvent(
        eventName: String,
        msg: String
    ) {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, msg)
    }

    @ReactMethod
    fun create(title: String?, body: String?, promise: Promise) {
        mainScope.launch {
            if (body != null) {
                labels["uploading"] = body
            }
            // When the counter reaches the array size the array doubles: id 100 turns 100 slots
            // into 200.
            lastNotiId++
            if (lastNotiId >= notifications.size) {
                notifications = notifications.copyOf(notifications.size * 2)
            }
            // title must not be null; the constructor posts the notification immediately.
            notifications[lastNotiId] = ProgressNotification(reactContext, notiManager, lastNotiId, labels, title!!)
            promise.resolve(lastNotiId)
        }
    }

    @ReactMethod
    fun updateProgressWithText(notiId: Int, progress: Int, text: String, promise: Promise) {
        mainScope.launch {
            // notiId must come from create: an id beyond the array throws, and an unfilled slot
            // fails the !! check.
            val noti = notifications[notiId]
            noti!!.updateProgressWithText(progress, text)
            promise.resolve(lastNotiId)
        }
    }

    @ReactMethod
    fun finish(notiId: Int, state: String?, promise: Promise) {
        mainScope.launch {
            val noti = notifications[notiId]
            noti!!.finish(state)
            promise.resolve(lastNotiId)
        }
    }

    /**
     * Runs after the property initializers above, which it relies on because it writes into
     * labels.
     */
    init {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    // Expects an info extra holding JSON such as {"notiId":"3","intent":"cancel"},
                    // which emits event ProgressNotification3 with payload cancel; missing or
                    // malformed data ends in the empty catch and sends nothing.
                    val data = JSONObject(intent.getStringExtra("info"))
                    sendEvent("ProgressNotification" + data.getString("notiId"), data.getString("intent"))
                } catch (e: Exception) {
                }
            }
        }
        val filter = IntentFilter("UPLOAD")
        // Apps targeting Android 14 must give runtime-registered receivers an export flag;
        // RECEIVER_NOT_EXPORTED limits senders to this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            reactContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            reactContext.registerReceiver(receiver, filter)
        }
        // Defaults for the icon name, the initial text and the state names that finish looks up.
        labels["icon"] = reactContext.getString(R.string.progress_notification_label_icon)
        labels["uploading"] = reactContext.getString(R.string.progress_notification_label_uploading)
        labels["completed"] = reactContext.getString(R.string.progress_notification_label_completed)
        labels["failed"] = reactContext.getString(R.string.progress_notification_label_failed)
        labels["cancelled"] = reactContext.getString(R.string.progress_notification_label_cancelled)
        labels["expired"] = reactContext.getString(R.string.progress_notification_label_expired)
    }

}
