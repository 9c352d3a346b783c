package com.sydevel.neevo.android.geetest.controllers

import java.net.HttpURLConnection
import java.net.URL

object HttpUtils {
  /**
   * Plain HTTP GET. Returns the body of a 2xx answer, or null when the request fails.
   */
  fun requestGet(url: String): String? {
    var connection: HttpURLConnection? = null
    return try {
      connection = URL(url).openConnection() as HttpURLConnection
      connection.connectTimeout = 10000
      connection.readTimeout = 10000
      // Reading responseCode sends the request; a non-2xx answer yields null without reading its
      // body.
      if (connection.responseCode !in 200..299) null
      else connection.inputStream.bufferedReader().use { it.readText() }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    } finally {
      // Runs on every path, including the early null and exceptions, so the connection is always
      // released.
      connection?.disconnect()
    }
  }
}
