// Stand-in for React Native's DeviceEventManagerModule: RCTDeviceEventEmitter sends events to
// JavaScript; here ReactContext keeps them for the host to report.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
