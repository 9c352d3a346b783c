package com.sydevel.neevo.android

import com.facebook.react.ReactActivity

/**
 * Hosts the React Native root view; everything it shows comes from the component named below.
 */
class MainActivity : ReactActivity() {
    /**
     * The name the JavaScript side registers its root component under.
     */
    override fun getMainComponentName(): String = "neevo"
}
