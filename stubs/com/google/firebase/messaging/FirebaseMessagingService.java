// Stand-in for Firebase Messaging's service base (not served here). No push server reaches this
// machine, so a push is an Intent started on the service: ACTION_NEW_TOKEN with a "token" extra
// is a new token for onNewToken; any other Intent (com.google.firebase.MESSAGING_EVENT) is a
// message whose extras are its data, for onMessageReceived. The default onMessageReceived keeps
// the messages it is handed.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseMessagingService extends Service {
  public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

  public final List<RemoteMessage> defaultHandled = new ArrayList<>();

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
      onNewToken(intent.getStringExtra("token"));
    } else {
      Map<String, String> data = new HashMap<>();
      Bundle extras = intent.getExtras();
      if (extras != null) {
        for (String key : extras.keySet()) data.put(key, String.valueOf(extras.get(key)));
      }
      onMessageReceived(new RemoteMessage(data));
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  public void onNewToken(String token) {
  }

  public void onMessageReceived(RemoteMessage message) {
    // Firebase's default does nothing; this one keeps the message in defaultHandled.
    defaultHandled.add(message);
  }
}
