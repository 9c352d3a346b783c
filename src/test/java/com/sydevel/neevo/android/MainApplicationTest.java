package com.sydevel.neevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;
import com.intercom.reactnative.IntercomModule;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  @Test
  public void startRegistersEveryPackagesModulesWithTheHost() {
    MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    assertSame(application, MainApplication.Companion.getInstance());
    assertTrue(SoLoader.isInitialized());
    assertEquals("YOUR_INTERCOM_APP_ID", IntercomModule.appId);

    ReactApplicationContext context =
        application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    // The old and new host APIs hand out the same context.
    assertSame(context, application.getReactHost().getCurrentReactContext());
    // The context tracks the activity just set up as its current one.
    assertSame(activity, context.getCurrentActivity());
    List<String> names = new ArrayList<>();
    for (NativeModule module : context.getNativeModules()) names.add(module.getName());
    // Each package's modules are matched by name only, so a duplicate name passes as long as one
    // is registered.
    for (ReactPackage reactPackage : application.getReactNativeHost().getReactInstanceManager().getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        assertTrue(module.getName() + " in " + names, names.contains(module.getName()));
      }
    }
    // The app's own modules, which must be present whatever the package list holds.
    assertTrue(names.containsAll(List.of("RNAudioRecord", "DeviceInfoCrowdApp", "ProgressNotification",
        "RNAppleSignIn", "GeetestController", "UpdateApp", "IntercomCrowdApp")));
  }
}
