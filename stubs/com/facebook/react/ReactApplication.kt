// Stand-in for React Native's ReactApplication (the host that loads this app is not served here).
package com.facebook.react

interface ReactApplication {
  val reactNativeHost: ReactNativeHost
  val reactHost: ReactHost?
    get() = null
}
