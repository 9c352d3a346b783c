// Stand-in for React Native's Arguments: makes the maps and arrays handed to JavaScript.
package com.facebook.react.bridge;

import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
    WritableNativeMap nativeMap = new WritableNativeMap();
    if (map != null) {
        // Values go in as they are; React Native converts nested maps and lists.
        nativeMap.putAll(map);
    }
    return nativeMap;
  }
}
