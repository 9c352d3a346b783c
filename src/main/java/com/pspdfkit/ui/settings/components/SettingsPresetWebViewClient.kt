/*
 * A WebView client that answers every intercepted request through the given WebViewAssetLoader
 * and, when a page finishes loading, makes its WebView visible only while the showAsActive flag is
 * set.
 */
package com.pspdfkit.ui.settings.components

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat

import java.util.concurrent.atomic.AtomicBoolean

internal class SettingsPresetWebViewClient(
    showAsActive: Boolean,
    private val webView: WebView,
    private val assetLoader: WebViewAssetLoader
) :
    WebViewClientCompat() {

    private val _showAsActive = AtomicBoolean(showAsActive)

    /**
     * An AtomicBoolean backs this flag, so a value set on one thread is seen when the
     * page-finished callback reads it on another.
     */
    var showAsActive: Boolean
        get() = _showAsActive.get()
        set(value) = _showAsActive.set(value)
    override fun onPageFinished(view: WebView?, url: String?) {
        if (showAsActive) {
            webView.visibility = View.VISIBLE
        }
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return assetLoader.shouldInterceptRequest(request.url)
    }
}
