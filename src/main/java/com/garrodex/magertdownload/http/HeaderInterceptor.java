/*
 * An OkHttp interceptor whose intercept method is native. HttpClient adds it to its OkHttpClient,
 * so every call made through that client passes through it.
 */
package com.garrodex.magertdownload.http;

import androidx.appcompat.app.AlertDialog;

import com.nmmedit.protect.NativeUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    AlertDialog dialog;

    static {
        NativeUtil.classes3Init0(268);
    }

    @Override
    public native Response intercept(Chain chain) throws IOException;
}
