/*
 * Configures the React Native host and starts app-wide services. The host combines the autolinked
 * packages with the app's own native packages and loads the bundled JavaScript entry on Hermes
 * under the old architecture. onCreate publishes the instance, prepares native library loading,
 * then initializes the PDF SDK, Intercom and Flipper in that order.
 */
package com.sydevel.neevo.android

import android.app.Application
import com.sydevel.applesignin.AppleSignInPackage
import com.sydevel.audiorecord.RNAudioRecordPackage
import com.sydevel.neevo.android.deviceInfo.DeviceInfoCrowdAppPackage
import com.sydevel.neevo.android.geetest.GeetestPackage
import com.sydevel.neevo.android.intercomcrowdapp.IntercomCrowdAppPackage
import com.sydevel.neevo.android.progressNotification.RNProgressNotificationPackage
import com.sydevel.neevo.android.pspdfkit.CustomPdfViewPackage
import com.sydevel.neevo.android.updateApp.UpdateAppPackage
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.flipper.ReactNativeFlipper
import com.facebook.soloader.SoLoader
import com.intercom.reactnative.IntercomModule
import com.pspdfkit.internal.utilities.PSPDFKitInitializationUtils

class MainApplication : Application(), ReactApplication {
    override val reactNativeHost: ReactNativeHost =
        object : DefaultReactNativeHost(this) {
            override fun getPackages(): List<ReactPackage> =
                PackageList(this).packages.apply {
                    add(RNAudioRecordPackage())
                    add(DeviceInfoCrowdAppPackage())
                    add(RNProgressNotificationPackage())
                    // Inside the host object, super.getApplication() returns the Application
                    // handed to DefaultReactNativeHost, which is this MainApplication.
                    add(AppleSignInPackage(super.getApplication()))
                    add(GeetestPackage())
                    add(UpdateAppPackage())
                    add(CustomPdfViewPackage())
                    add(IntercomCrowdAppPackage())
                }

            // The bundle's entry module is index, so JavaScript starts from index.js.
            override fun getJSMainModuleName(): String = "index"

            // With developer support off, the host uses the packaged bundle instead of a
            // development server.
            override fun getUseDeveloperSupport(): Boolean = false

            override val isNewArchEnabled: Boolean = false
            override val isHermesEnabled: Boolean = true
        }

    /**
     * The getter is re-evaluated on each access and builds the host from the same reactNativeHost.
     */
    override val reactHost: ReactHost
            get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

    override fun onCreate() {
        super.onCreate()
        instance = this
        // SoLoader has to be ready before any React Native native library is loaded, so this
        // precedes the SDK setup below.
        SoLoader.init(this, false)
        // The PDF SDK initializes from the manifest's meta-data unless that turns it off.
        if (PSPDFKitInitializationUtils.isAutoInitializeEnabled(this)) {
            // blockingAwait holds onCreate until license extraction and initialization finish, so
            // the SDK is ready before any screen opens.
            PSPDFKitInitializationUtils.extractLicenseAndInitialize(this).blockingAwait()
        }
 
        IntercomModule.initialize(
            this,                             /* app context */
            "YOUR_INTERCOM_API_KEY",
            "YOUR_INTERCOM_APP_ID"
        )

        // Flipper is attached to the old-architecture instance manager of reactNativeHost.
        ReactNativeFlipper.initializeFlipper(this, reactNativeHost.reactInstanceManager)
    }

    companion object {
        /**
         * Stays null until onCreate runs, and afterwards gives code without a Context access to
         * the Application.
         */
        var instance: Application? = null
    }

}
