// Stand-in for React Native's ReactInstanceManager. There is no JavaScript engine here: it builds
// the ReactApplicationContext with every package's native modules and view managers, and keeps the
// activity in front as the context's current activity.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
  private final Context applicationContext;
  private final List<ReactPackage> packages;
  private ReactApplicationContext reactContext;

  ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
    this.applicationContext = applicationContext;
    this.packages = packages;
  }

  public List<ReactPackage> getPackages() {
    return packages;
  }

  /** Creates the context and its modules on first use. */
  public synchronized ReactApplicationContext getCurrentReactContext() {
    // Built on the first call and never null here; React Native builds the context in the
    // background and returns null until then.
    if (reactContext == null) {
      ReactApplicationContext context = new ReactApplicationContext(applicationContext);
      List<NativeModule> modules = new ArrayList<>();
      List<ViewManager> viewManagers = new ArrayList<>();
      for (ReactPackage reactPackage : packages) {
        modules.addAll(reactPackage.createNativeModules(context));
        viewManagers.addAll(reactPackage.createViewManagers(context));
      }
      modules.add(new UIManagerModule(context, viewManagers));
      context.initializeWithModules(modules);
      reactContext = context;
    }
    return reactContext;
  }

  public void onHostResume(Activity activity) {
    getCurrentReactContext().setCurrentActivity(activity);
  }

  public void onHostDestroy(Activity activity) {
    if (reactContext != null && reactContext.getCurrentActivity() == activity) {
      reactContext.setCurrentActivity(null);
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    getCurrentReactContext().onActivityResult(activity, requestCode, resultCode, data);
  }
}
