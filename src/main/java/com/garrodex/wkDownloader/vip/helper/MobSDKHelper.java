/*
 * verify only shows a short toast on the given activity; it starts no login and reports nothing
 * back.
 */
package com.garrodex.wkDownloader.vip.helper;

import android.app.Activity;
import android.widget.Toast;

/**
 * 本机号码一键登录。一键登录服务（运营商 SDK）没有接入，这里只提示不可用。
 */
public class MobSDKHelper {

    public static void verify(Activity activity) {
        Toast.makeText(activity, "一键登录暂不可用，请使用其它方式登录", Toast.LENGTH_SHORT).show();
    }
}
