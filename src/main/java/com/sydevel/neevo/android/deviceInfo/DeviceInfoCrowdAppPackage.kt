/*
 * Registers the DeviceInfoCrowdApp native module with React Native and contributes no view
 * managers.
 */
package com.sydevel.neevo.android.deviceInfo

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

class DeviceInfoCrowdAppPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> =
        Collections.emptyList()

    /**
     * Each call creates a new module for the given context, so the telephony manager and cell
     * snapshot belong to that instance.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        mutableListOf(DeviceInfoCrowdApp(reactContext))
}
