/*
 * Registers the update feature with React Native. For each context it is asked for, it supplies
 * one new UpdateApp built with the default store update manager, and it supplies no view managers.
 */
package com.sydevel.neevo.android.updateApp

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

class UpdateAppPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules: MutableList<NativeModule> = ArrayList()
        modules.add(UpdateApp(reactContext))
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        // No native views are exposed by this package.
        return Collections.emptyList()
    }
}
