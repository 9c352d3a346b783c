/*
 * Hosts the Apple sign-in page in a web view inside its own activity. onCreate first shows a
 * layout. Once the activity starts, the module calls setupAppleWebviewDialog. That call stores the
 * client id and redirect URI and builds a WebView with JavaScript enabled. It hands the web view's
 * page events, along with the caller's promise, to AppleWebViewClient and loads the authorization
 * URL. The web view then replaces the first layout as the screen content.
 */
package com.sydevel.applesignin

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.sydevel.neevo.android.R
import com.facebook.react.bridge.Promise
import java.util.UUID

class AppleSignInActivity : AppCompatActivity() {
    lateinit var clientId: String
    lateinit var redirectUri: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.apple_activity)
    }

    /**
     * Called by the module when this activity starts, once per instance of the activity; it builds
     * the web view.
     */
    fun setupAppleWebviewDialog(clientId: String, redirectUri: String, promise: Promise) {
        this.clientId = clientId
        this.redirectUri = redirectUri
        val webView = WebView(this)
        val webSettings = webView.settings
        with(webSettings) {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }
        with(webView) {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            webViewClient = AppleWebViewClient(this@AppleSignInActivity, promise)
            // Asks for an authorization code posted back by form to the redirect URI, with a new
            // random UUID as the state on each call.
            loadUrl(
                AppleConstants.AUTHURL
                        + "?response_type=code&response_mode=form_post&client_id="
                        + clientId
                        + "&scope=" + AppleConstants.SCOPE
                        + "&state=" +
                        UUID.randomUUID().toString()
                        + "&redirect_uri="
                        + redirectUri
            )
        }
        setContentView(webView)
    }
}
