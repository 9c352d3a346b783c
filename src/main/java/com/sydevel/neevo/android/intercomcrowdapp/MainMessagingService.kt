/*
 * Firebase Cloud Messaging service that routes push traffic to Intercom: new device tokens are
 * passed to Intercom, and an incoming message goes to Intercom's handler when Intercom recognises
 * it as its own, otherwise to the base service.
 */
package com.sydevel.neevo.android.intercomcrowdapp

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.intercom.reactnative.IntercomModule

class MainMessagingService : FirebaseMessagingService () {

    override fun onNewToken(token: String) {
        IntercomModule.sendTokenToIntercom(application, token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (IntercomModule.isIntercomPush(remoteMessage)) {
            IntercomModule.handleRemotePushMessage(application, remoteMessage)
        } else {
            super.onMessageReceived(remoteMessage)
        }
    }

    companion object {
        private const val TAG = "MainMessagingService"
    }
}
