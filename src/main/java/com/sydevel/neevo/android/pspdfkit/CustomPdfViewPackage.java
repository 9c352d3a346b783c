package com.sydevel.neevo.android.pspdfkit;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the CustomPdfView view manager with React Native. It has no native modules of its own.
 */
public class CustomPdfViewPackage implements ReactPackage {

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  /**
   * ViewManager is generic; the raw List type matches the ReactPackage signature, hence the
   * suppression.
   */
  @NonNull
  @Override
  @SuppressWarnings("rawtypes")
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // A new manager on each call, built with the given context; it is the only view this package
    // registers.
    return Collections.singletonList(new CustomPdfViewManager(reactContext));
  }
}
