// Stand-in for React Native's ReactHost: here it only hands out the ReactNativeHost's context.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactHost {
  ReactContext getCurrentReactContext();
}
