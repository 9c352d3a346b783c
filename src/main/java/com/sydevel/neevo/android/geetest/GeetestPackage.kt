/*
 * Registers GeetestController as the only native module this React Native package supplies, so
 * apps that add the package can call it from JavaScript.
 */
package com.sydevel.neevo.android.geetest

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import java.util.ArrayList

class GeetestPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    val modules: MutableList<NativeModule> = ArrayList()
    modules.add(GeetestController(reactContext))
    return modules
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    // No custom views are provided.
    return emptyList<ViewManager<*,*>>()
  }
}
