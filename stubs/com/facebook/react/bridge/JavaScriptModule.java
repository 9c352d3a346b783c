// Stand-in for React Native's JavaScriptModule: the JavaScript side's interfaces that native code
// calls through ReactContext.getJSModule.
package com.facebook.react.bridge;

public interface JavaScriptModule {}
