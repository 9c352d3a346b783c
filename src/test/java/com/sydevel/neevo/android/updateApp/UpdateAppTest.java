package com.sydevel.neevo.android.updateApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.facebook.react.ReactInstanceManager;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.sydevel.neevo.android.MainActivity;
import com.sydevel.neevo.android.MainApplication;
import com.sydevel.neevo.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {
  private final MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
  private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  private final ReactInstanceManager host = application.getReactNativeHost().getReactInstanceManager();

  @Test
  public void availableUpdateStartsTheFlowAndADownloadedOneOffersToCompleteIt() {
    FakeAppUpdateManager manager = new FakeAppUpdateManager(activity);
    manager.setUpdateAvailable(2);
    UpdateApp module = new UpdateApp(host.getCurrentReactContext(), manager);

    module.startAppUpdateFlow(0);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(manager.isConfirmationDialogVisible());

    manager.userAcceptsUpdate();
    manager.downloadStarts();
    manager.downloadCompletes();
    shadowOf(Looper.getMainLooper()).idle();
    View decor = activity.getWindow().getDecorView();
    assertTrue(find(decor, activity.getString(R.string.app_update_new_update_available)) != null);
    find(decor, activity.getString(R.string.app_update_reload_now)).performClick();
    assertTrue(manager.isInstallSplashScreenVisible());
  }

  @Test
  public void withNoActivityInFrontAFailedDownloadShowsAToastAndAFinishedOneShowsNoPrompt() {
    FakeAppUpdateManager failing = downloading();
    FakeAppUpdateManager finishing = downloading();
    host.onHostDestroy(activity);
    failing.downloadFails();
    finishing.downloadCompletes();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(activity.getString(R.string.app_update_snackbar_issue), ShadowToast.getTextOfLatestToast());
    assertNull(find(activity.getWindow().getDecorView(), activity.getString(R.string.app_update_new_update_available)));
  }

  /** A flexible update that the user accepted and whose download started, through the module. */
  private FakeAppUpdateManager downloading() {
    FakeAppUpdateManager manager = new FakeAppUpdateManager(activity);
    manager.setUpdateAvailable(2);
    new UpdateApp(host.getCurrentReactContext(), manager).startAppUpdateFlow(0);
    shadowOf(Looper.getMainLooper()).idle();
    manager.userAcceptsUpdate();
    manager.downloadStarts();
    return manager;
  }

  @Test
  public void cancelledFlexibleFlowShowsAToast() {
    host.onActivityResult(activity, 1, Activity.RESULT_CANCELED, null);
    assertEquals("Update canceled, please try again", ShadowToast.getTextOfLatestToast());
  }

  private static View find(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
