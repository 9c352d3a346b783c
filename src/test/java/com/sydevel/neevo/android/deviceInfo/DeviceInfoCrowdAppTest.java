package com.sydevel.neevo.android.deviceInfo;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.sydevel.neevo.android.MainActivity;
import com.sydevel.neevo.android.MainApplication;
import java.util.List;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCrowdAppTest {
  /**
   * Sets what TelephonyManager reports (SIM, network and one registered LTE cell at rsrp dBm) and
   * grants or denies the location permission. The launcher calls it too (README).
   */
  public static void setPhone(String simOperatorName, String simCountryIso, String simOperator,
      String networkCountryIso, int rsrp, boolean located) {
    Application application = RuntimeEnvironment.getApplication();
    ShadowTelephonyManager phone =
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE));
    phone.setSimOperatorName(simOperatorName);
    phone.setSimCountryIso(simCountryIso);
    phone.setSimOperator(simOperator);
    phone.setNetworkCountryIso(networkCountryIso);
    // A single registered LTE cell carrying only an RSRP value.
    phone.setAllCellInfo(List.of(CellInfoLteBuilder.newBuilder().setRegistered(true)
        .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build()).build()));
    if (located) {
      shadowOf(application).grantPermissions(ACCESS_FINE_LOCATION);
    } else {
      shadowOf(application).denyPermissions(ACCESS_FINE_LOCATION);
    }
  }

  private static Object resolved(Consumer<Promise> method) {
    PromiseImpl promise = new PromiseImpl();
    method.accept(promise);
    // The value is read at once, so the method has to settle the promise before returning.
    return promise.getValue();
  }

  @Test
  public void reportsTheSimAndNetworkAndTheRegisteredCellOnlyWithLocationPermission() {
    MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
    Robolectric.buildActivity(MainActivity.class).setup();
    DeviceInfoCrowdApp module = application.getReactNativeHost().getReactInstanceManager()
        .getCurrentReactContext().getNativeModule(DeviceInfoCrowdApp.class);
    // Before initializeModule has seen a phone, the operator name is NODATA.
    assertEquals("NODATA", resolved(module::getSimOperatorName));

    setPhone("Neevo Mobile", "gb", "23410", "fr", -95, false);
    // initializeModule reads the phone again; values set by setPhone show only after it.
    module.initializeModule();
    assertEquals("Neevo Mobile", resolved(module::getSimOperatorName));
    assertEquals("gb", resolved(module::getSimCountryIso));
    assertEquals("23410", resolved(module::getSimOperator));
    assertEquals("fr", resolved(module::getNetworkCountryIso));
    // Without location permission the SIM and network still report, but the cell does not.
    assertEquals("NODATA", resolved(module::getConnectionType));

    setPhone("Neevo Mobile", "gb", "23410", "fr", -95, true);
    module.initializeModule();
    // Each cell reading ends in '-'. Rsrp -95 reports as dBm -95 and level 3.
    assertEquals("Lte-", resolved(module::getConnectionType));
    assertEquals("-95-", resolved(module::getDbm));
    assertEquals("3-", resolved(module::getLevel));

    // A later call replaces the stored cell.
    module.initializeModule();
    // Still one entry, not "Lte-Lte-".
    assertEquals("Lte-", resolved(module::getConnectionType));
  }
}
