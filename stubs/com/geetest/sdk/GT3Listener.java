// Stand-in for the captcha SDK's GT3Listener (the SDK is not served here): the callbacks of the
// captcha flow.
package com.geetest.sdk;

public abstract class GT3Listener {
  public abstract void onDialogReady(String duration);

  public abstract void onDialogResult(String result);

  public abstract void onStatistics(String result);

  public abstract void onClosed(int num);

  public abstract void onSuccess(String result);

  public abstract void onFailed(GT3ErrorBean errorBean);

  public abstract void onButtonClick();

  public void onReceiveCaptchaCode(int code) {}
}
