/*
 * Registers the IntercomCrowdApp native module with React Native and adds no view managers. React
 * Native calls createNativeModules with its application context and exposes each module in the
 * returned list to JavaScript under that module's getName value.
 */
package com.sydevel.neevo.android.intercomcrowdapp

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.ArrayList
import java.util.Collections

class IntercomCrowdAppPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = ArrayList<NativeModule>()
        modules.add(IntercomCrowdApp(reactContext))
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return Collections.emptyList()
    }
}
