package com.sydevel.audiorecord

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Provides the RNAudioRecord module and no view managers.
 */
class RNAudioRecordPackage : ReactPackage {
    /**
     * One module per React context, and no view managers.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(RNAudioRecordModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
