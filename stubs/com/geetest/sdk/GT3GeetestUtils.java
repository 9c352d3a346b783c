// Stand-in for the captcha SDK's GT3GeetestUtils (the SDK is not served here). It shows no captcha
// and talks to no captcha server; it carries the flow to the listener: the custom flow starts with
// onButtonClick, and getGeetest goes on with the api1 data the app handed over (onDialogReady with
// it) or fails without it (onFailed).
package com.geetest.sdk;

import android.app.Activity;

public class GT3GeetestUtils {
  private final Activity activity;
  private GT3ConfigBean configBean;
  private boolean dialogShowing;

  public GT3GeetestUtils(Activity activity) {
    this.activity = activity;
  }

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
    dialogShowing = true;
    listener.onDialogReady(configBean.getApi1Json().toString());
  }

  public boolean isDialogShowing() {
    return dialogShowing;
  }

  public void dismissGeetestDialog() {
    dialogShowing = false;
  }
}
