/*
 * Builds one shared OkHttpClient and Retrofit instance in a static initializer when the class
 * loads. The client carries HeaderInterceptor and 30-second timeouts. Retrofit uses that client
 * with Gson conversion and RxJava3 call adapters. getApi is native and returns a MagnetApi.
 */
package com.garrodex.magertdownload.http;

import com.nmmedit.protect.NativeUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {
    private static OkHttpClient client;
    private static MagnetApi api;
    private static Retrofit retrofit;

    static {
        NativeUtil.classes3Init0(229);
        // callTimeout limits the whole call, including the interceptor's work. readTimeout limits
        // each individual socket read.
        client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .callTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://server.example")
                .client(client)
                .build();
    }

    public static native MagnetApi getApi();
}
