package com.sydevel.applesignin

import android.app.Application
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Provides the RNAppleSignIn module, which watches the application's activities, and no view
 * managers.
 */
class AppleSignInPackage(private val app: Application) : ReactPackage {
    /**
     * A new module for each React context, and every one gets the same Application.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(AppleSignInModule(reactContext, app))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
