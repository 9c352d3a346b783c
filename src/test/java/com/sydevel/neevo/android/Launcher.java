package com.sydevel.neevo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import android.view.View;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The program's start (README): boots MainApplication and MainActivity under Robolectric, the
 * Android host here, and plays the JavaScript side. Each call, from -Dcalls (separated by ';') or
 * -Dcalls.file (one a line), is one of:
 *   Module.method arg ...          a @ReactMethod; a trailing Promise parameter is supplied
 *   view Manager prop=value ...    creates a view through a view manager and sets its props
 *   command Manager name arg ...   sends a command to the last view that manager created
 *   web url                        the web view of the last opened activity starts loading url
 *                                  (plays a server's redirect)
 *   static Class.method arg ...    calls a public static method (a test's helper that sets or
 *                                  reads Robolectric's shadows) and prints what it returns
 * Arguments are converted to the parameter types (a ReadableArray is written as a JSON array). It
 * prints the registered modules, each promise's result and every event sent to JavaScript. An
 * activity that a call starts is opened; a promise still pending then is printed when it settles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
  /** The microphone: Robolectric's AudioRecord gives silence at once; this gives it in real time. */
  public static final ShadowAudioRecord.AudioRecordSourceProvider MICROPHONE =
      record -> new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
          try {
            Thread.sleep(size * 1000L / (2L * record.getChannelCount() * record.getSampleRate()));
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
          return size;
        }
      };

  private final Map<String, View> views = new HashMap<>();
  private int eventsPrinted;
  private Activity opened;
  private final List<PromiseImpl> pending = new ArrayList<>();

  @Test
  public void start() throws Exception {
    MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactApplicationContext context =
        application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    List<String> names = new ArrayList<>();
    for (NativeModule module : context.getNativeModules()) names.add(module.getName());
    System.out.println("modules: " + names);
    ShadowAudioRecord.setSourceProvider(MICROPHONE);
    for (String call : readCalls()) {
      System.out.println("> " + call);
      List<String> words = split(call);
      if (words.get(0).equals("view")) {
        createView(context, activity, words);
      } else if (words.get(0).equals("command")) {
        command(context, words);
      } else if (words.get(0).equals("web")) {
        web(words.get(1));
      } else if (words.get(0).equals("static")) {
        callStatic(words);
      } else {
        callModule(context, words);
      }
      printEvents();
    }
  }

  private static List<String> readCalls() throws Exception {
    List<String> calls = new ArrayList<>();
    String file = System.getProperty("calls.file", "");
    if (!file.isEmpty()) calls.addAll(Files.readAllLines(Paths.get(file)));
    for (String call : System.getProperty("calls", "").split(";")) calls.add(call);
    calls.removeIf(call -> call.trim().isEmpty() || call.trim().startsWith("#"));
    return calls;
  }

  private void callModule(ReactApplicationContext context, List<String> words) throws Exception {
    String[] target = words.get(0).split("\\.");
    NativeModule module = null;
    for (NativeModule candidate : context.getNativeModules()) {
      if (candidate.getName().equals(target[0])) module = candidate;
    }
    if (module == null) throw new IllegalArgumentException("no module " + target[0]);
    Method method = null;
    for (Method candidate : module.getClass().getMethods()) {
      if (candidate.getName().equals(target[1]) && candidate.isAnnotationPresent(ReactMethod.class)) {
        method = candidate;
      }
    }
    if (method == null) throw new IllegalArgumentException("no method " + words.get(0));
    Class<?>[] types = method.getParameterTypes();
    Object[] args = new Object[types.length];
    PromiseImpl promise = null;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == com.facebook.react.bridge.Promise.class) {
        args[i] = promise = new PromiseImpl();
      } else {
        args[i] = convert(words.get(i + 1), types[i]);
      }
    }
    try {
      method.invoke(module, args);
    } catch (InvocationTargetException e) {
      System.out.println("threw " + e.getCause());
    }
    if (openStartedActivity() && promise != null && !promise.isSettled()) {
      pending.add(promise);
      System.out.println("pending");
      return;
    }
    runUntil(promise);
    if (promise != null) System.out.println(promise);
  }

  private void createView(ReactApplicationContext context, MainActivity activity, List<String> words)
      throws Exception {
    ViewManager manager = context.getNativeModule(UIManagerModule.class).resolveViewManager(words.get(1));
    View view = manager.createView(new ThemedReactContext(context, activity));
    activity.getRootView().addView(view);
    views.put(words.get(1), view);
    Map<String, Object> props = new LinkedHashMap<>();
    for (String prop : words.subList(2, words.size())) {
      String[] pair = prop.split("=", 2);
      props.put(pair[0], pair[1]);
    }
    manager.updateProperties(view, props);
    runUntil(null);
    System.out.println("view " + words.get(1) + " " + view.getClass().getSimpleName());
  }

  private void command(ReactApplicationContext context, List<String> words) throws Exception {
    ViewManager manager = context.getNativeModule(UIManagerModule.class).resolveViewManager(words.get(1));
    manager.receiveCommand(views.get(words.get(1)), words.get(2),
        (ReadableArray) convert(new JSONArray(words.subList(3, words.size())).toString(), ReadableArray.class));
    runUntil(null);
  }

  /** Opens the activity that the app last asked to start, if any, and prints what it shows. */
  private boolean openStartedActivity() throws Exception {
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (intent == null || intent.getComponent() == null) return false;
    opened = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    View content = ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
    System.out.println("opened " + opened.getClass().getSimpleName()
        + (content instanceof WebView ? " loading " + shadowOf((WebView) content).getLastLoadedUrl() : ""));
    return true;
  }

  private void web(String url) throws Exception {
    WebView webView = (WebView) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
    shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    for (PromiseImpl promise : new ArrayList<>(pending)) {
      runUntil(promise);
      if (promise.isSettled()) {
        System.out.println(promise);
        pending.remove(promise);
      }
    }
    if (opened.isFinishing()) System.out.println(opened.getClass().getSimpleName() + " finished");
  }

  private static void callStatic(List<String> words) throws Exception {
    int dot = words.get(1).lastIndexOf('.');
    for (Method method : Class.forName(words.get(1).substring(0, dot)).getMethods()) {
      if (method.getName().equals(words.get(1).substring(dot + 1))
          && method.getParameterCount() == words.size() - 2) {
        Object[] args = new Object[method.getParameterCount()];
        for (int i = 0; i < args.length; i++) args[i] = convert(words.get(i + 2), method.getParameterTypes()[i]);
        Object result = method.invoke(null, args);
        runUntil(null);
        if (method.getReturnType() != void.class) System.out.println(result);
        return;
      }
    }
    throw new IllegalArgumentException("no method " + words.get(1));
  }

  /** Runs the main looper until the promise settles (or, without one, for a short while). */
  private static void runUntil(PromiseImpl promise) throws InterruptedException {
    long end = System.currentTimeMillis() + (promise == null ? 1000 : 20000);
    while (System.currentTimeMillis() < end && (promise == null || !promise.isSettled())) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void printEvents() {
    List<Map.Entry<String, Object>> events = ReactContext.getEmittedEvents();
    for (; eventsPrinted < events.size(); eventsPrinted++) {
      Map.Entry<String, Object> event = events.get(eventsPrinted);
      System.out.println("event " + event.getKey() + " " + event.getValue());
    }
  }

  private static Object convert(String word, Class<?> type) throws Exception {
    if (word.equals("null")) return null;
    if (type == int.class || type == Integer.class) return Integer.parseInt(word);
    if (type == double.class || type == Double.class) return Double.parseDouble(word);
    if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
    if (type == ReadableArray.class) {
      JSONArray json = new JSONArray(word);
      WritableNativeArray array = new WritableNativeArray();
      for (int i = 0; i < json.length(); i++) array.add(json.get(i));
      return array;
    }
    return word;
  }

  /** Splits on spaces; double quotes keep spaces in a word. */
  private static List<String> split(String call) {
    List<String> words = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    boolean quoted = false;
    boolean any = false;
    for (char c : call.trim().toCharArray()) {
      if (c == '"') {
        quoted = !quoted;
        any = true;
      } else if (c == ' ' && !quoted) {
        if (any) words.add(word.toString());
        word.setLength(0);
        any = false;
      } else {
        word.append(c);
        any = true;
      }
    }
    if (any) words.add(word.toString());
    return words;
  }
}
