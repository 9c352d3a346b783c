/*
 * Fetches the captcha's api1 data from a URL on a background thread, then on the main thread gives
 * it to the SDK config and resumes verification.
 */
package com.sydevel.neevo.android.geetest.controllers

import android.os.AsyncTask
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3GeetestUtils
import org.json.JSONObject

class RequestAPI1(
  private val captchaURL: String,
  private val gt3ConfigBean: GT3ConfigBean,
  private val gt3GeetestUtils: GT3GeetestUtils
) :
  AsyncTask<Void?, Void?, JSONObject?>() {

  override fun doInBackground(vararg voids: Void?): JSONObject? {
    val responseBody = HttpUtils.requestGet(captchaURL)
    var jsonObject: JSONObject? = null
    try {
      // A body that is not valid JSON throws here; the exception is caught, so null is returned
      // instead.
      jsonObject = JSONObject(responseBody)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return jsonObject
  }

  override fun onPostExecute(parmas: JSONObject?) {
    // 如果其中的值需要使用到上面请求到的数据，可以再判断一次是否为null
    // 将请求到的数据传递给SDK中，parmas为请求到的数据，需要是json格式
    gt3ConfigBean.api1Json = parmas
    // 调用getGeetest继续验证流程
    gt3GeetestUtils.getGeetest()
  }
}
