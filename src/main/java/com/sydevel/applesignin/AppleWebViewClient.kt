package com.sydevel.applesignin

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.facebook.react.bridge.Promise

/**
 * Watches the sign-in web view for the redirect URI and settles the promise with what the redirect
 * carries: the authorization code (and the names, where given), or the error.
 */
class AppleWebViewClient(private val activity: AppleSignInActivity, private val promise: Promise) : WebViewClient() {

    // Called for every page load, the form post to the redirect URI included.
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        // Matched as a prefix of redirectUri. Every other page loads normally.
        if (!url.startsWith(activity.redirectUri)) {
            super.onPageStarted(view, url, favicon)
            return
        }
        // The redirect page is not loaded; only its URL is needed.
        view.stopLoading()
        val uri = Uri.parse(url)
        val code = uri.getQueryParameter("code")
        val error = uri.getQueryParameter("error")
        // An error rejects even when a code is present. A missing code with no error also rejects.
        if (error != null || code == null) {
            promise.reject("apple_sign_in_error", error ?: "No authorization code")
        } else {
            val appleData = AppleData(code)
            // Missing names become empty strings.
            appleData.firstName = uri.getQueryParameter("firstName") ?: ""
            appleData.lastName = uri.getQueryParameter("lastName") ?: ""
            promise.resolve(appleData.toMap())
        }
        // Closes the sign-in screen after the promise is settled, on both paths.
        activity.finish()
    }
}
