package com.sydevel.neevo.android.intercomcrowdapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.intercom.reactnative.IntercomModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MainMessagingServiceTest {
  private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

  @Test
  public void forwardsTheTokenAndHandsSupportChatPushesToTheSupportChatAndOthersToTheDefault() {
    Context context = RuntimeEnvironment.getApplication();
    ResolveInfo declared = context.getPackageManager()
        .resolveService(new Intent(MESSAGING_EVENT).setPackage(context.getPackageName()), 0);
    assertEquals(MainMessagingService.class.getName(), declared.serviceInfo.name);
    ServiceController<MainMessagingService> service =
        Robolectric.buildService(MainMessagingService.class).create();

    service.withIntent(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "device-7"))
        .startCommand(0, 1);
    assertEquals("device-7", IntercomModule.token);

    service.withIntent(new Intent(MESSAGING_EVENT).putExtra("receiver", "intercom").putExtra("body", "Hello"))
        .startCommand(0, 2);
    service.withIntent(new Intent(MESSAGING_EVENT).putExtra("body", "News")).startCommand(0, 3);
    assertEquals("Hello", IntercomModule.pushMessage.getData().get("body"));
    assertEquals(1, service.get().defaultHandled.size());
    assertEquals("News", service.get().defaultHandled.get(0).getData().get("body"));
  }
}
