// Stand-in for SoLoader, React Native's native library loader. The served SoLoader needs the
// app's native library folder, which the Android host here (Robolectric) does not have, and no
// native library of React Native loads on a JVM; init only records that it ran.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  private static boolean initialized;

  public static void init(Context context, boolean nativeExopackage) {
    initialized = true;
  }

  public static boolean isInitialized() {
    return initialized;
  }
}
