package com.sydevel.neevo.android.geetest;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.geetest.sdk.GT3ConfigBean;
import com.sun.net.httpserver.HttpServer;
import com.sydevel.neevo.android.MainActivity;
import com.sydevel.neevo.android.MainApplication;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GeetestControllerTest {
  @Test
  public void clickButtonHandsApi1JsonToTheCaptchaAndSendsItsEventsToJavaScript() throws Exception {
    // Port 0 lets the system pick a free port, read back below through getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    serve(server, "/api1", "{\"success\":1,\"gt\":\"g1\",\"challenge\":\"c1\"}");
    // A non-JSON body drives the api1 failure path.
    serve(server, "/broken", "<html>not json</html>");
    server.start();
    try {
      MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
      Robolectric.buildActivity(MainActivity.class).setup();
      ReactApplicationContext context =
          application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
      GeetestController controller = context.getNativeModule(GeetestController.class);
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      List<Map.Entry<String, Object>> events = ReactContext.getEmittedEvents();
      // The emitted-events list keeps earlier entries, so only those from index before on are
      // compared.
      int before = events.size();

      controller.clickButton(base + "/api1");
      // The SDK logs its callbacks under tag GEETES; onDialogReady comes once api1 is fetched and
      // parsed.
      awaitLog("onDialogReady");
      GT3ConfigBean bean = configBean(controller);
      assertEquals("c1", bean.getApi1Json().getString("challenge"));

      bean.getListener().onDialogResult("{\"geetest_validate\":\"v1\"}");
      // The result JSON is forwarded verbatim as data, and the close reason as a bare number.
      bean.getListener().onClosed(2);
      assertEquals(List.of(
          new SimpleImmutableEntry<>("GeetestEvent", "{\"eventType\": \"SUCCESS_RESULT\", \"data\": {\"geetest_validate\":\"v1\"}}"),
          new SimpleImmutableEntry<>("GeetestEvent", "{\"eventType\": \"EVENT_RESULT\", \"data\": 2}")),
          events.subList(before, events.size()));

      controller.clickButton(base + "/broken");
      awaitLog("onFailed");
      assertNull(configBean(controller).getApi1Json());
      // before + 2 skips the two events of the first click; the failure adds exactly one.
      assertEquals(List.of(new SimpleImmutableEntry<>("GeetestEvent", "{\"eventType\": \"ERROR_RESULT\", \"data\": "
          + "\"GT3ErrorBean{errorCode='api1', errorDesc='api1 data is missing or not JSON'}\"}")),
          events.subList(before + 2, events.size()));
    } finally {
      // Stopped in finally so the listener closes even when an assertion fails.
      server.stop(0);
    }
  }

  private static void serve(HttpServer server, String path, String body) {
    server.createContext(path, exchange -> {
      byte[] bytes = body.getBytes(UTF_8);
      // The header carries the length in UTF-8 bytes, not characters.
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
  }

  /** The request runs on AsyncTask's background thread; onPostExecute comes on the main looper. */
  private static void awaitLog(String callback) throws InterruptedException {
    // Gives up after 10 s without failing; the next assertion then reports the problem.
    long end = System.currentTimeMillis() + 10000;
    while (ShadowLog.getLogsForTag("GEETES").stream().noneMatch(log -> log.msg.contains(callback))
        && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // Cleared so the next wait cannot match a message from this one.
    ShadowLog.clear();
  }

  /**
   * Launcher helper: plays the captcha's part after clickButton, calling the listener's
   * onDialogResult (result is its JSON) or onClosed (result is the close reason).
   */
  public static void captcha(String callback, String result) throws Exception {
    MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
    GeetestController controller = application.getReactNativeHost().getReactInstanceManager()
        .getCurrentReactContext().getNativeModule(GeetestController.class);
    // "closed" calls onClosed with result as an int; any other name calls onDialogResult.
    if (callback.equals("closed")) {
      configBean(controller).getListener().onClosed(Integer.parseInt(result));
    } else {
      configBean(controller).getListener().onDialogResult(result);
    }
  }

  private static GT3ConfigBean configBean(GeetestController controller) throws Exception {
    // Reads the private field by name. Renaming gt3ConfigBean breaks the test and the launcher
    // helper.
    Field field = GeetestController.class.getDeclaredField("gt3ConfigBean");
    field.setAccessible(true);
    return (GT3ConfigBean) field.get(controller);
  }
}
