/*
 * Runs the Geetest captcha in custom-flow mode for React Native and reports the outcome to
 * JavaScript as events. clickButton builds a fresh SDK helper and config bean, stores them in
 * fields, attaches a listener, initialises the SDK and starts the flow on the UI thread. The SDK
 * then calls onButtonClick to fetch the api1 data. Later the listener reports a result, a closure
 * or a failure, each sent as a JSON string on the GeetestEvent channel.
 */
package com.sydevel.neevo.android.geetest

import android.util.Log
import com.sydevel.neevo.android.geetest.controllers.RequestAPI1
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import org.json.JSONObject

class GeetestController(val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * These values go into the eventType field of the GeetestEvent payloads, so JavaScript can tell
   * success, failure and closure apart.
   */
  val SUCCESS_RESULT = "SUCCESS_RESULT"
  val ERROR_RESULT = "ERROR_RESULT"
  val EVENT_RESULT = "EVENT_RESULT"

  // GT3SDK配置参数bean
  private var gt3ConfigBean: GT3ConfigBean? = null
  /**
   * Both fields are replaced on every clickButton call and read later by the listener callbacks,
   * so the callbacks act on the most recent instances.
   */
  private var gt3GeetestUtils: GT3GeetestUtils? = null

  /**
   * The payload is emitted as a plain string, not a map, so the JavaScript listener has to parse
   * it as JSON itself.
   */
  private fun sendEvent(reactContext: ReactContext,
                        eventName: String,
                        params: String) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, params)
  }

  /**
   * JavaScript finds this module under this name in NativeModules.
   */
  override fun getName(): String {
    return "GeetestController"
  }

  @ReactMethod
  fun clickButton(url1: String) {
    Log.d("url1", url1);

    // An attached activity is needed: if currentActivity is null, the non-null assertion before
    // runOnUiThread below throws.
    gt3GeetestUtils = GT3GeetestUtils(currentActivity);

    gt3ConfigBean = GT3ConfigBean()
    // 设置验证模式，1：bind，2：unbind
    gt3ConfigBean!!.pattern = 1
    // 设置点击灰色区域是否消失，默认不消失
    gt3ConfigBean!!.isCanceledOnTouchOutside = false
    // 设置语言，如果为null则使用系统默认语言
    gt3ConfigBean!!.lang = null
    // 设置加载webview超时时间，单位毫秒，默认10000，仅且webview加载静态文件超时，不包括之前的http请求
    gt3ConfigBean!!.timeout = 10000
    // 设置webview请求超时(用户点击验证之后请求后台的超时时间)，单位毫秒，默认10000
    gt3ConfigBean!!.webviewTimeout = 10000

    // 设置回调监听
    gt3ConfigBean!!.setListener(object : GT3Listener() {
      /**
       * api1请求结果
       *
       * @param result api1返回数据
       */
      fun onApi1Result(result: String) {
        Log.e("GEETES", "GT3BaseListener-->onApi1Result-->$result")
      }

      /**
       * 验证码加载完成
       *
       * @param duration 加载时间和版本等信息，为json格式
       */
      override fun onDialogReady(duration: String) {
        Log.e("GEETES", "GT3BaseListener-->onDialogReady-->$duration")
      }

      /**
       * 验证结果
       *
       * @param result 验证结果信息，为json格式
       */
      override fun onDialogResult(result: String) {
        // 验证成功
        Log.e("GEETES", "GT3BaseListener-->onDialogResult-->$result")
        // The result is embedded without quoting, so it must already be JSON; for example, a
        // result of {"a":1} gives {"eventType": "SUCCESS_RESULT", "data": {"a":1}}.
        sendEvent(
          reactContext,
          "GeetestEvent",
          """{"eventType": "$SUCCESS_RESULT", "data": ${result}}"""
        )
        gt3GeetestUtils!!.dismissGeetestDialog()
      }

      /**
       * 拼接完二次验证数据请求自己后台
       *
       * @param result 自己后台返回数据
       */
      fun onApi2Result(result: String) {
        Log.e("GEETES", "GT3BaseListener-->onApi2Result-->$result")
        gt3GeetestUtils!!.dismissGeetestDialog()
      }

      /**
       * 数据统计，可用于分析验证码加载失败原因，请对接此接口
       *
       * @param result 为json格式
       */
      override fun onStatistics(result: String) {
        Log.e("GEETES", "GT3BaseListener-->onStatistics-->$result")
      }

      /**
       * 验证码被关闭(egg:调用dismiss,或者用户关闭验证码)
       *
       * @param num 1 点击验证码的关闭按钮来关闭验证码, 2 点击屏幕关闭验证码, 3 拖动滑块将验证码销毁
       */
      override fun onClosed(num: Int) {
        Log.e("GEETES", "GT3BaseListener-->onClosed-->$num")
        // A close by dragging the slider, num 3, is sent as {"eventType": "EVENT_RESULT", "data":
        // 3}.
        sendEvent(
          reactContext,
          "GeetestEvent",
          """{"eventType": "$EVENT_RESULT", "data": ${num}}"""
        )
      }

      /**
       * 成功回调
       *
       * @param result 成功信息
       */
      override fun onSuccess(result: String) {
        Log.e("GEETES", "GT3BaseListener-->onSuccess-->$result")
        gt3GeetestUtils!!.dismissGeetestDialog()
      }

      /**
       * 失败回调
       *
       * @param errorBean 版本号，错误码，错误描述等信息
       */
      override fun onFailed(errorBean: GT3ErrorBean) {
        Log.e("GEETES", "GT3BaseListener-->onFailed-->$errorBean")
        // Unlike the success case, the error text is quoted, so the payload stays valid JSON
        // whatever toString returns.
        sendEvent(
          reactContext,
          "GeetestEvent",
          """{"eventType": "$ERROR_RESULT", "data": ${JSONObject.quote(errorBean.toString())}}"""
        )
      }

      /**
       * 调用自定义弹框留的接口，此方法必须实现（API的方式）
       *
       */
      override fun onButtonClick() {
        // 调用请求api1
        // The fields are read at click time, so a later clickButton call replaces what is used
        // here.
        // Fetches api1 data from url1 off the main thread. The SDK flow resumes in
        // RequestAPI1.onPostExecute.
        RequestAPI1(url1, gt3ConfigBean!!, gt3GeetestUtils!!).execute()
      }

      override fun onReceiveCaptchaCode(code: Int) {

      }
    })

    gt3GeetestUtils!!.init(gt3ConfigBean)

    currentActivity!!.runOnUiThread {
      gt3GeetestUtils!!.startCustomFlow()
    }
  }
}
