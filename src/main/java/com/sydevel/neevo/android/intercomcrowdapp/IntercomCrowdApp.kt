/*
 * React Native native module, exposed to JavaScript as IntercomCrowdApp, whose one method answers
 * the caller's promise with true; the companion object holds a nullable static token string.
 */
package com.sydevel.neevo.android.intercomcrowdapp

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class IntercomCrowdApp(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        var TOKEN: String? = null
    }

    override fun getName(): String {
        return "IntercomCrowdApp"
    }

    @ReactMethod
    fun initializeIntercom(secret: String, appId: String, promise: Promise) {
        // The promise is resolved while holding this module instance's lock, so overlapping calls
        // complete one at a time.
        synchronized(this) {
            promise.resolve(true)
        }
    }
}
