// Stand-in for React Native's PromiseImpl. Like the real one it settles once: what comes after the
// first resolve or reject is dropped. It records how it settled for the host to report.
package com.facebook.react.bridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * No callbacks here: the outcome is recorded and awaited rather than sent to JavaScript.
 */
public class PromiseImpl implements Promise {
  private final CountDownLatch settled = new CountDownLatch(1);
  private volatile boolean resolved;
  private volatile Object value;
  private volatile String code;
  private volatile String message;

  @Override
  public synchronized void resolve(Object value) {
    if (settled.getCount() == 0) {
        return;
    }
    this.resolved = true;
    this.value = value;
    settled.countDown();
  }

  @Override
  public void reject(String code, String message) {
    settle(code, message);
  }

  @Override
  public void reject(String code, Throwable throwable) {
    settle(code, throwable.getMessage());
  }

  private synchronized void settle(String code, String message) {
    if (settled.getCount() == 0) {
        return;
    }
    this.code = code;
    this.message = message;
    settled.countDown();
  }

  public boolean isSettled() {
    return settled.getCount() == 0;
  }

  public boolean await(long millis) throws InterruptedException {
    return settled.await(millis, TimeUnit.MILLISECONDS);
  }

  public Object getValue() {
    return value;
  }

  public String getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    if (!isSettled()) {
        return "pending";
    }
    return resolved ? "resolved " + value : "rejected " + code + ": " + message;
  }
}
