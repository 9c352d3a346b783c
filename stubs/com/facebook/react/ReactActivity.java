// Stand-in for React Native's ReactActivity (the host that loads this app is not served here). It
// shows a root view for the views that view managers create and, while resumed, is the React
// context's current activity.
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {
  private FrameLayout rootView;

  protected abstract String getMainComponentName();

  protected ReactInstanceManager getReactInstanceManager() {
    return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  /** The view that the views of the JavaScript screens are added to. */
  public FrameLayout getRootView() {
    return rootView;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    rootView = new FrameLayout(this);
    rootView.setTag(getMainComponentName());
    setContentView(rootView);
    getReactInstanceManager().onHostResume(this);
  }

  /**
   * With no onPause, the activity stays current while paused; React Native calls onHostPause
   * there.
   */
  @Override
  protected void onResume() {
    super.onResume();
    getReactInstanceManager().onHostResume(this);
  }

  @Override
  protected void onDestroy() {
    getReactInstanceManager().onHostDestroy(this);
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
  }
}
