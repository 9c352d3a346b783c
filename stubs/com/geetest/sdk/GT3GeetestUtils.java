// Stand-in for the captcha SDK's GT3GeetestUtils (the SDK is not served here). It shows no captcha
// and talks to no captcha server; it carries the flow to the listener: the custom flow starts with
// onButtonClick, and getGeetest goes on with the api1 data the app handed over (onDialogReady with
// it) or fails without it (onFailed).
package com.geetest.sdk;

import android.app.Activity;

public class GT3GeetestUtils {
  private GT3ConfigBean configBean;

  public GT3GeetestUtils(Activity activity) {}

  public void init(GT3ConfigBean configBean) {
    this.configBean = configBean;
  }

  public void startCustomFlow() {
    configBean.getListener().onButtonClick();
  }

  public void getGeetest() {
    GT3Listener listener = configBean.getListener();
    if (configBean.getApi1Json() == null) {
      listener.onFailed(new GT3ErrorBean("api1", "api1 data is missing or not JSON"));
      return;
    }
    listener.onDialogReady(configBean.getApi1Json().toString());
  }

  /** No dialog is shown here, so there is none to close. */
  public void dismissGeetestDialog() {}
}
