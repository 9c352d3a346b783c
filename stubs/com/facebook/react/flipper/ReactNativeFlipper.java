// Stand-in for the React Native template's ReactNativeFlipper. Flipper is a desktop debugger that
// release builds leave out; as there, initializeFlipper does nothing.
package com.facebook.react.flipper;

import android.content.Context;
import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
