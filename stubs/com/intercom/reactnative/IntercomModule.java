// Stand-in for the support chat's React Native module (not served here). It keeps what the app
// hands it; it talks to no support chat server.
package com.intercom.reactnative;

import android.app.Application;

public class IntercomModule {
  public static Application application;
  public static String apiKey;
  public static String appId;

  public static void initialize(Application application, String apiKey, String appId) {
    IntercomModule.application = application;
    IntercomModule.apiKey = apiKey;
    IntercomModule.appId = appId;
  }
}
