// Stand-in for the captcha SDK's GT3ConfigBean: the settings of one captcha flow, its listener and
// the api1 data that the app fetched.
package com.geetest.sdk;

import org.json.JSONObject;

public class GT3ConfigBean {
  private int pattern;
  private boolean canceledOnTouchOutside;
  private String lang;
  private int timeout;
  private int webviewTimeout;
  private GT3Listener listener;
  private JSONObject api1Json;

  public int getPattern() { return pattern; }
  public void setPattern(int pattern) { this.pattern = pattern; }
  public boolean isCanceledOnTouchOutside() { return canceledOnTouchOutside; }
  public void setCanceledOnTouchOutside(boolean canceled) { this.canceledOnTouchOutside = canceled; }
  public String getLang() { return lang; }
  public void setLang(String lang) { this.lang = lang; }
  public int getTimeout() { return timeout; }
  public void setTimeout(int timeout) { this.timeout = timeout; }
  public int getWebviewTimeout() { return webviewTimeout; }
  public void setWebviewTimeout(int webviewTimeout) { this.webviewTimeout = webviewTimeout; }
  public GT3Listener getListener() { return listener; }
  public void setListener(GT3Listener listener) { this.listener = listener; }
  public JSONObject getApi1Json() { return api1Json; }
  public void setApi1Json(JSONObject api1Json) { this.api1Json = api1Json; }
}
