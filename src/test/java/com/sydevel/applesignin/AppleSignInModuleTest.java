package com.sydevel.applesignin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sydevel.neevo.android.MainActivity;
import com.sydevel.neevo.android.MainApplication;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppleSignInModuleTest {
  private static final String REDIRECT = "https://example.com/callback";

  @Test
  public void loginSettlesWithWhatTheRedirectCarries() {
    MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
    Robolectric.buildActivity(MainActivity.class).setup();
    ReactApplicationContext context =
        application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    AppleSignInModule module = context.getNativeModule(AppleSignInModule.class);

    PromiseImpl signedIn = new PromiseImpl();
    module.login("com.example.web", REDIRECT, signedIn);
    AppleSignInActivity activity = openStartedActivity();
    WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    String url = shadowOf(webView).getLastLoadedUrl();
    // The redirect_uri must come last and unencoded, after response_type=code and client_id.
    assertTrue(url, url.startsWith(AppleConstants.INSTANCE.getAUTHURL() + "?response_type=code&")
        && url.contains("&client_id=com.example.web&") && url.endsWith("&redirect_uri=" + REDIRECT));
    // A page start on the authorization URL itself is not the redirect, so the promise stays open.
    shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    assertFalse(signedIn.isSettled());
    // A redirect with no lastName resolves it as an empty string.
    shadowOf(webView).getWebViewClient().onPageStarted(webView, REDIRECT + "?code=c0de&firstName=Ada", null);
    assertEquals(Map.of("authorizationCode", "c0de", "firstName", "Ada", "lastName", ""), signedIn.getValue());
    assertTrue(activity.isFinishing());

    PromiseImpl cancelled = new PromiseImpl();
    module.login("com.example.web", REDIRECT, cancelled);
    webView = (WebView) ((ViewGroup) openStartedActivity().findViewById(android.R.id.content)).getChildAt(0);
    shadowOf(webView).getWebViewClient().onPageStarted(webView, REDIRECT + "?error=user_cancelled_authorize", null);
    // An error parameter rejects with code apple_sign_in_error and the error value as the message.
    assertEquals("rejected apple_sign_in_error: user_cancelled_authorize", cancelled.toString());
  }

  private static AppleSignInActivity openStartedActivity() {
    // getNextStartedActivity removes the intent it returns, so each call gets the activity the
    // latest login started.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    return Robolectric.buildActivity(AppleSignInActivity.class, intent).setup().get();
  }
}
