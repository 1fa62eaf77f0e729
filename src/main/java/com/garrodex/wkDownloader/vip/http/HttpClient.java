/*
 * Builds one shared Retrofit Api for the user and membership server the first time the class is
 * used. Every request passes an OkHttp interceptor that reads the current user from UserHelper and
 * sets a non-empty token as the "token" header. Because that lookup runs per request, logging in
 * or out needs no client rebuild. Gson parses the replies and calls come back as RxJava 3 types.
 */
package com.garrodex.wkDownloader.vip.http;

import android.text.TextUtils;

import com.garrodex.wkDownloader.config.AppConfig;
import com.garrodex.wkDownloader.vip.entity.UserInfo;
import com.garrodex.wkDownloader.vip.helper.UserHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 用户 / 会员服务器的客户端。
 * 已登录时每个请求带上会话 token。
 */
public class HttpClient {
    /**
     * Retrofit rejects a base URL that does not end in "/", so the trailing slash must stay.
     */
    public static final String BASE_URL = "https://api." + AppConfig.HOST + "/";

    private static final OkHttpClient client;
    private static final Retrofit retrofit;
    private static final Api api;

    static {
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    UserInfo userInfo = UserHelper.getUserInfo();
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
                        // header() replaces any token header the request already carries instead
                        // of adding a second one.
                        request = request.newBuilder().header("token", userInfo.getToken()).build();
                    }
                    return chain.proceed(request);
                })
                .callTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .client(client)
                .build();
        api = retrofit.create(Api.class);
    }

    public static Api getApi() {
        return api;
    }
}
