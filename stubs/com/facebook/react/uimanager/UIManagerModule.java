// Stand-in for React Native's UIManagerModule: finds the view managers by name and holds the event
// dispatcher for view events.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.events.EventDispatcher;
import java.util.List;

public class UIManagerModule implements NativeModule {
  private final List<ViewManager> viewManagers;
  private final EventDispatcher eventDispatcher = new EventDispatcher();

  public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
    this.viewManagers = viewManagers;
  }

  @Override
  public String getName() {
    return "UIManager";
  }

  public ViewManager resolveViewManager(String name) {
    for (ViewManager viewManager : viewManagers) {
      if (viewManager.getName().equals(name)) {
          return viewManager;
      }
    }
    throw new IllegalArgumentException("No view manager " + name);
  }

  public EventDispatcher getEventDispatcher() {
    return eventDispatcher;
  }
}
