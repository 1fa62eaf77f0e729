package com.garrodex.appupdate.util

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * 创建OkHttpClient: the client ParseWebView's ajax bridge sends its requests with.
 */
fun createOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(20, TimeUnit.SECONDS)
    .readTimeout(20, TimeUnit.SECONDS)
    .build()
