package com.garrodex.wkDownloader.utils

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit

/**
 * 简单的 OkHttp 封装。get() runs asynchronously and calls back on an OkHttp worker thread, never on
 * the UI thread: callers post to the UI themselves.
 */
class OkHttpUtil {

    /**
     * GET url; the callback gets the body text and the HTTP code, or (null, -1) when the request
     * could not be made.
     */
    fun get(url: String, callback: (String?, Int) -> Unit) {
        val request = try {
            Request.Builder().url(url).get().build()
        } catch (e: IllegalArgumentException) {
            callback(null, -1)
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(null, -1)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    callback(it.body?.string(), it.code)
                }
            }
        })
    }

    companion object {
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        }

        /**
         * URL 编码，如 ("磁力 下载", "UTF-8") -> "%E7%A3%81%E5%8A%9B+%E4%B8%8B%E8%BD%BD"; an unknown
         * charset returns the text unchanged.
         */
        @JvmStatic
        fun URLEncoder(text: String?, charset: String): String {
            if (text == null) return ""
            return try {
                java.net.URLEncoder.encode(text, charset)
            } catch (e: UnsupportedEncodingException) {
                text
            }
        }
    }
}
