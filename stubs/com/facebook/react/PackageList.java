// Stand-in for React Native's generated PackageList, the packages that autolinking finds in the
// JavaScript project's node_modules. No JavaScript project is built here, so none are found.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {}

  public ArrayList<ReactPackage> getPackages() {
    // Always empty here, while the generated list always starts with MainReactPackage.
    return new ArrayList<>();
  }
}
