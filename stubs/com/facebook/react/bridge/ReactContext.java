// Stand-in for React Native's ReactContext (the host that loads this app is not served here): the
// app's context with the current activity, the native modules, the activity event listeners, and
// the event emitter whose events are kept for the host to report.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  /**
   * Static, so every context shares it and it is never cleared; events go nowhere else.
   */
  private static final List<Map.Entry<String, Object>> emittedEvents = new CopyOnWriteArrayList<>();

  private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
  private List<NativeModule> nativeModules = Collections.emptyList();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithModules(List<NativeModule> modules) {
    nativeModules = Collections.unmodifiableList(new ArrayList<>(modules));
  }

  public List<NativeModule> getNativeModules() {
    return nativeModules;
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
    for (NativeModule module : nativeModules) {
      if (moduleClass.isInstance(module)) {
          return moduleClass.cast(module);
      }
    }
    return null;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  /** Every event sent to JavaScript, in order, as name and payload. */
  public static List<Map.Entry<String, Object>> getEmittedEvents() {
    return emittedEvents;
  }

  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter)
          (eventName, data) -> emittedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data));
    }
    // Only the device event emitter exists here; any other JavaScript module throws.
    throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
  }
}
