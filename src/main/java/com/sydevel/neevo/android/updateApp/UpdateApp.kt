/*
 * Checks the Play store for a newer app version and runs its in-app update flow, flexible or
 * immediate, as a React Native module. Construction registers an install-state listener with the
 * update manager. It also registers this module for activity results. When a flexible download
 * finishes, that listener offers a snackbar to install it, and it unregisters itself once the
 * install is done. JavaScript calls startAppUpdateFlow, which fetches update info asynchronously
 * and launches the flow from the current activity. The fields appUpdateType and requestCode are
 * shared across calls. They switch to immediate on the first nonzero request and never switch
 * back.
 */
package com.sydevel.neevo.android.updateApp

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.IntentSender
import android.graphics.Point
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.sydevel.neevo.android.R
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

//Responsible for App updates
// A test may hand in its own manager; the app uses the store's.
class UpdateApp(
    val reactContext: ReactApplicationContext,
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(reactContext.applicationContext),
) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {
    /**
     * Starts as FLEXIBLE and becomes IMMEDIATE after the first call with a nonzero type; nothing
     * resets it, so later calls with 0 also check for and start the immediate flow.
     */
    private var appUpdateType = FLEXIBLE
    private val FLEXIBLE_APP_UPDATE_REQ_CODE = 1
    private val IMMEDIATE_APP_UPDATE_REQ_CODE = 2
    /**
     * Moves together with appUpdateType: 1 for flexible and 2 for immediate. It is passed to
     * startUpdateFlowForResult and compared in onActivityResult.
     */
    private var requestCode = FLEXIBLE_APP_UPDATE_REQ_CODE
    override fun getName(): String = "UpdateApp"
    private lateinit var installStateUpdatedListener: InstallStateUpdatedListener

    init {

        // Runs for each install-state change the manager reports; only DOWNLOADED, INSTALLED and
        // FAILED lead to any action.
        this.installStateUpdatedListener = InstallStateUpdatedListener { state: InstallState ->

            when (state.installStatus()) {

                InstallStatus.DOWNLOADED -> {

                    popupSnackbarForCompleteUpdate()

                }

                InstallStatus.INSTALLED -> {

                    // Once the update is installed no further states matter, so the listener
                    // removes itself.
                    removeInstallStateUpdateListener()

                }
                InstallStatus.FAILED -> {

                    // Shown with the application context, so no activity needs to be in the foreground.
                    Toast.makeText(reactContext.applicationContext,
                        reactContext.resources.getString(R.string.app_update_snackbar_issue),
                        Toast.LENGTH_LONG).show()
                }
                else -> Unit

            }
        }
        // Stays registered until INSTALLED arrives or invalidate runs, so finished downloads are
        // seen even when no startAppUpdateFlow call is pending.
        appUpdateManager.registerListener(installStateUpdatedListener)
        // Needed so onActivityResult receives the result of startUpdateFlowForResult.
        reactContext.addActivityEventListener(this)
    }

    //Starts the update flow when an update is available, or offers to complete an already downloaded one
    @ReactMethod
    fun startAppUpdateFlow(appUpdateTypeValue: Int = 0) {
        // The query is asynchronous; all the work below happens in the success callback, and a
        // failed query has no handler here.
        val appUpdateInfoTask = this.appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { info ->

            val requestedType = if (appUpdateTypeValue != 0) IMMEDIATE else appUpdateType
            // Any nonzero argument asks for IMMEDIATE (1 gives IMMEDIATE, 0 gives the stored
            // type); the update must be both available and allowed for that type.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(
                    requestedType)) {

                val currentActivity = reactContext.currentActivity
                // With no foreground activity the flow cannot be launched and the call silently
                // does nothing.
                if (currentActivity != null) {
                    if (appUpdateTypeValue != 0) {
                        requestCode = IMMEDIATE_APP_UPDATE_REQ_CODE
                        appUpdateType = IMMEDIATE
                    }
                    // The stored fields are passed, so startUpdateFlow's parameter defaults are
                    // not used from here.
                    startUpdateFlow(info, currentActivity, appUpdateType, requestCode)
                }
            } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
                // No update is offered, but an earlier flexible download is still waiting, so the
                // user is offered the install.
                popupSnackbarForCompleteUpdate()
            }
        }
    }

    /**
     * Shows an indefinite snackbar whose action calls completeUpdate to install the downloaded
     * update.
     */
    private fun popupSnackbarForCompleteUpdate() {

        // Nothing is shown if no activity is in the foreground when the download finishes.
        val currentActivity = reactContext.currentActivity ?: return
        // The snackbar and its layout are built and shown on the activity's UI thread.
        currentActivity.runOnUiThread(Runnable {
            val main = currentActivity.window
                .decorView
            val layout: LinearLayout.LayoutParams = LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
            val display = currentActivity
                .windowManager.defaultDisplay
            val deviceSize: Point = Point()
            display.getSize(deviceSize)
            val screenHeight = deviceSize.y
            // The top margin is the screen height minus 100 pixels, for example 2000 gives 1900.
            layout.topMargin = screenHeight - 100
            val snackbar: Snackbar = Snackbar
                .make(main,
                    reactContext.resources.getString(R.string.app_update_new_update_available),
                    LENGTH_INDEFINITE)
            snackbar.setAction(reactContext.resources.getString(R.string.app_update_reload_now)) {
                appUpdateManager.completeUpdate()
            }
            val sbView: View = snackbar.view
            // These params replace the snackbar view's own layout params.
            sbView.layoutParams = layout
            snackbar.show()
        })


    }

    private fun startUpdateFlow(
        appUpdateInfo: AppUpdateInfo,
        activity: Activity,
        appUpdateType: Int = FLEXIBLE,
        requestCode: Int = FLEXIBLE_APP_UPDATE_REQ_CODE,
    ) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo, appUpdateType, activity, requestCode
            )
        } catch (e: IntentSender.SendIntentException) {
            // A failed launch is only logged, with no message to the user and no retry.
            e.printStackTrace()
        }
    }



    private fun removeInstallStateUpdateListener() {
        appUpdateManager.unregisterListener(installStateUpdatedListener)
    }

    /**
     * Runs when the React context is torn down; unregistering keeps the manager from calling back
     * into this module afterwards.
     */
    override fun invalidate() {
        removeInstallStateUpdateListener()
        super.invalidate()
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {

        // Only the flexible request code is matched, so cancelling an immediate flow shows no
        // toast.
        if (requestCode == FLEXIBLE_APP_UPDATE_REQ_CODE) {

            // Any result other than RESULT_OK, such as the user declining, shows the toast.
            if (resultCode != RESULT_OK) {

                val currentActivity = reactContext.currentActivity!!
                Toast.makeText(currentActivity.applicationContext,
                    "Update canceled, please try again",
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {

    }


}
