package com.sydevel.neevo.android.progressNotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import com.facebook.react.bridge.PromiseImpl;
import com.sydevel.neevo.android.MainActivity;
import com.sydevel.neevo.android.MainApplication;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNProgressNotificationModuleTest {
  /**
   * The posted notifications as read back from NotificationManager's shadow, one a line: id,
   * text, progress/max, ongoing, and the activity a tap opens. The launcher calls it too (README).
   */
  public static String notifications() {
    NotificationManager manager = (NotificationManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    List<String> lines = new ArrayList<>();
    for (StatusBarNotification posted : manager.getActiveNotifications()) {
      Notification notification = posted.getNotification();
      Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
      lines.add("notification " + posted.getId()
          + " \"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\" "
          + notification.extras.getInt(Notification.EXTRA_PROGRESS) + "/"
          + notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX)
          + ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " ongoing" : " dismissable")
          + " opens " + tap.getComponent().getShortClassName());
    }
    return String.join("\n", lines);
  }

  @Test
  public void createUpdateAndFinishShowTheProgressThenTheStateOnANotificationThatOpensItsActivity() {
    MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
    Robolectric.buildActivity(MainActivity.class).setup();
    RNProgressNotificationModule module = application.getReactNativeHost().getReactInstanceManager()
        .getCurrentReactContext().getNativeModule(RNProgressNotificationModule.class);
    NotificationManager manager =
        (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    PromiseImpl created = new PromiseImpl();
    module.create("Form", "Sending", created);
    shadowOf(Looper.getMainLooper()).idle();
    int id = (Integer) created.getValue();
    Notification notification = shadowOf(manager).getNotification(id);
    assertEquals("Sending", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(RNProgressNotificationActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, tap.getFlags());

    module.updateProgressWithText(id, 42, "Uploading %", new PromiseImpl());
    shadowOf(Looper.getMainLooper()).idle();
    notification = shadowOf(manager).getNotification(id);
    assertEquals("Uploading 42%", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals(42, notification.extras.getInt(Notification.EXTRA_PROGRESS));

    module.finish(id, "completed", new PromiseImpl());
    shadowOf(Looper.getMainLooper()).idle();
    notification = shadowOf(manager).getNotification(id);
    assertEquals("Upload completed", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
    assertEquals(0, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

    // Ids go on past the first hundred notifications.
    PromiseImpl last = null;
    for (int i = id; i < 100; i++) {
      last = new PromiseImpl();
      module.create("Form", "Sending", last);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(100, last.getValue());
  }
}
