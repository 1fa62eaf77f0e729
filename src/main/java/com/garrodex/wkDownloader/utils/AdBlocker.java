package com.garrodex.wkDownloader.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 广告过滤：按域名拦截。A URL counts as an ad when its host, or any parent domain of it, is one of
 * the hosts added with addHost. Used by the browser's shouldInterceptRequest.
 */
public class AdBlocker {
    private static final Set<String> AD_HOSTS = Collections.synchronizedSet(new HashSet<>());

    /**
     * Nothing to load: the blocked hosts are only those given to addHost, which are kept across
     * calls.
     */
    public static void init(Context context) {
    }

    public static void addHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            AD_HOSTS.add(host.trim().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * "http://a.b.example/x.js" is an ad if a.b.example, b.example or example was added.
     */
    public static boolean isAd(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        while (true) {
            if (AD_HOSTS.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            if (dot < 0) {
                return false;
            }
            host = host.substring(dot + 1);
        }
    }

    /**
     * 空响应：返回给 WebView 代替被拦截的请求。
     */
    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
