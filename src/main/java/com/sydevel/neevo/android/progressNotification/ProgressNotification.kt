/*
 * Wraps one Android progress notification posted on a fixed channel under a caller-chosen id.
 * Construction creates the channel on Android 8 and later, builds an ongoing notification with an
 * indeterminate bar and posts it at once. updateProgressWithText then switches to a determinate
 * bar with a percentage, and finish swaps the text for a state label and removes the bar. Every
 * change goes through the single builder and publish, which reposts under the same id so the
 * system updates the existing notification instead of adding another. Texts and the icon name come
 * from the labels map the caller passes in.
 */
package com.sydevel.neevo.android.progressNotification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.sydevel.neevo.android.R
import com.facebook.react.bridge.ReactApplicationContext
import io.sentry.Sentry

class ProgressNotification(
    private val reactContext: ReactApplicationContext,
    private val notiManager: NotificationManager,
    var id: Int,
    private val labels: Map<String, String>,
    title: String
) {
    private val NOTIFICATION_CHANNEL_ID = "progress-notification-channel-id"
    /**
     * Per-instance flag, so each new ProgressNotification runs the channel setup again.
     */
    private var channelCreated = false
    private val context: Context = reactContext.applicationContext
    private val builder: NotificationCompat.Builder
    private var notificationManager: NotificationManager

    /**
     * Order matters here: builder must be assigned before publish reads it, and the channel is set
     * up before anything is posted to it.
     */
    init {
        checkOrCreateChannel(notiManager)
        notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_round)
            .setContentTitle(title)
            .setColor(ContextCompat.getColor(context, R.color.progressbarColor))
            .setContentText(labels["uploading"])
            .setProgress(100, 0, true)
            .setSound(null)
            .setOngoing(true)
            .setContentIntent(contentIntent(context))
        builder.priority = Notification.PRIORITY_MIN
        publish()
    }

    private fun contentIntent(context: Context): PendingIntent {
        val notificationIntent = Intent(
            context,
            RNProgressNotificationActivity::class.java
        )
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The notification id doubles as the request code, so each notification gets its own
        // PendingIntent; FLAG_CANCEL_CURRENT replaces an earlier one with the same code, and
        // FLAG_IMMUTABLE meets the mutability flag Android 12 and later require.
        return PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
    }

    private fun checkOrCreateChannel(manager: NotificationManager?) {
        // Notification channels exist only from API 26; on older versions the notification's own
        // settings apply.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return
        if (channelCreated) return
        if (manager == null) return
        val name = "Progress Notification"
        val description = "Contains all progress notifications"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance)
        channel.description = description
        channel.enableLights(false)
        channel.enableVibration(false)
        channel.setSound(null, null)
        channel.setShowBadge(true)
        manager.createNotificationChannel(channel)
        channelCreated = true
    }

    fun publish() {
        notiManager.notify(id, builder.build())
    }

    fun updateProgressWithText(percent: Int, text: String) {
        // Values outside 1..100 are ignored. Each % in text becomes the number, so percent 42 with
        // "Uploading %" gives "Uploading 42%".
        if (percent in 1..100) {
            try {
                val newText = text.replace("%", percent.toString() + '%')
                // The small icon is looked up by the name stored under labels["icon"] among the
                // app's mipmap resources.
                builder.setContentText(newText)
                    .setProgress(100, percent, false)
                    .setSmallIcon(reactContext.resources.getIdentifier(labels["icon"], "mipmap", reactContext.packageName))
                publish()
            } catch (e: Exception) {
                // A failure is reported to Sentry and the notification is not reposted.
                Sentry.captureException(e)
            }
        }
    }

    fun finish(state: String?) {
        try {
            // state is a key into labels such as completed, failed, cancelled or expired;
            // setProgress(0, 0, false) removes the bar and setOngoing(false) lets the user dismiss
            // the notification.
            builder.setContentText(labels[state])
                .setProgress(0, 0, false)
                .setOngoing(false)
            publish()
        } catch (e: Exception) {
            Sentry.captureException(e)
        }
    }

}
