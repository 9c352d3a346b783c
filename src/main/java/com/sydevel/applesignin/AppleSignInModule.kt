/*
 * Exposes a login method to JavaScript that opens AppleSignInActivity and links it to the caller's
 * promise. login stores the client id, redirect URI and promise, then starts the activity for a
 * result from the current React activity. The module is registered for the application's activity
 * lifecycle callbacks, so onActivityStarted catches the new AppleSignInActivity and passes it the
 * stored values. setupActivity stops that setup from repeating for the same instance and is
 * cleared when that instance is destroyed.
 */
package com.sydevel.applesignin

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AppleSignInModule(var reactContext: ReactApplicationContext, var app : Application?) : ReactContextBaseJavaModule(reactContext), Application.ActivityLifecycleCallbacks {
    lateinit var promise: Promise
    var clientId = ""
    var redirectUri = ""

    override fun getName(): String {
        return "RNAppleSignIn"
    }

    init {
        // With no application, no callbacks are registered, so the started activity never gets its
        // web view set up.
        app?.registerActivityLifecycleCallbacks(this)
    }

    val APPLE_SIGNIN = 13
    private var setupActivity: Activity? = null

    override fun invalidate() {
        app?.unregisterActivityLifecycleCallbacks(this)
        super.invalidate()
    }

    @ReactMethod
    fun login(clientId: String, redirectUri: String, promise: Promise) {
        this.clientId = clientId
        this.redirectUri = redirectUri
        this.promise = promise
        val currentActivity = reactContext.currentActivity
        val appleActivityIntent = Intent(currentActivity, AppleSignInActivity::class.java)
        // If there is no current activity, nothing starts and the promise is never settled.
        currentActivity?.startActivityForResult(appleActivityIntent, APPLE_SIGNIN)
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity is AppleSignInActivity && activity !== setupActivity) {
            // Runs once per instance of this activity, not on a return from the background;
            // promise must be set by login first or lateinit throws.
            setupActivity = activity
            activity.setupAppleWebviewDialog(clientId, redirectUri, promise)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clearing the reference means a later instance is set up and the finished activity is no
        // longer held.
        if (activity === setupActivity) setupActivity = null
    }

}
