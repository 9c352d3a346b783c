// Stand-in for React Native's ViewManager: creates a native view for a JavaScript component, sets
// its props through the @ReactProp setters and hands it commands.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }

  /** Calls the @ReactProp setter of each prop with the view and the prop's value. */
  public void updateProperties(T view, Map<String, Object> props) {
    for (Map.Entry<String, Object> prop : props.entrySet()) {
      Method setter = findPropSetter(prop.getKey());
      try {
        setter.invoke(this, view, prop.getValue());
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e.getCause());
      }
    }
  }

  private Method findPropSetter(String name) {
    for (Method method : getClass().getMethods()) {
      ReactProp prop = method.getAnnotation(ReactProp.class);
      if (prop != null && prop.name().equals(name)) {
          return method;
      }
    }
    // An unknown prop throws here; React Native skips props that have no setter.
    throw new IllegalArgumentException(getName() + " has no prop " + name);
  }

  public void receiveCommand(T root, String commandId, ReadableArray args) {}

  public void onDropViewInstance(T view) {}

  public Map getExportedCustomDirectEventTypeConstants() {
    return null;
  }
}
