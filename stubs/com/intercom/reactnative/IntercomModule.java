// Stand-in for the support chat's React Native module (not served here). It keeps what the app
// hands it; it talks to no support chat server. A push is the support chat's when its data names
// it as the receiver ("receiver": "intercom").
package com.intercom.reactnative;

import android.app.Application;
import com.google.firebase.messaging.RemoteMessage;

public class IntercomModule {
  public static Application application;
  public static String apiKey;
  public static String appId;
  public static String token;
  public static RemoteMessage pushMessage;

  public static void initialize(Application application, String apiKey, String appId) {
    IntercomModule.application = application;
    IntercomModule.apiKey = apiKey;
    IntercomModule.appId = appId;
  }

  public static void sendTokenToIntercom(Application application, String token) {
    IntercomModule.token = token;
  }

  public static boolean isIntercomPush(RemoteMessage message) {
    return "intercom".equals(message.getData().get("receiver"));
  }

  public static void handleRemotePushMessage(Application application, RemoteMessage message) {
    // Only keeps the message; the real module posts a notification.
    IntercomModule.pushMessage = message;
  }
}
