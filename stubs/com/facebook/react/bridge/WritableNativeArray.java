// Stand-in for React Native's WritableNativeArray, a plain Java list here.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray extends ArrayList<Object> implements WritableArray {
  @Override
  public String getString(int index) {
    return (String) get(index);
  }

  @Override
  public int getInt(int index) {
    return ((Number) get(index)).intValue();
  }

  @Override
  public void pushMap(WritableMap map) {
    add(map);
  }

  @Override
  public void pushString(String value) {
    add(value);
  }
}
