// Stand-in for the support chat SDK's content alpha (the SDK is not served here): full for enabled
// content, dimmed for disabled.
package io.intercom.android.sdk.views.compose

fun contentAlpha(enabled: Boolean): Float = if (enabled) 1f else 0.38f
