/*
 * Opens the system share chooser for a plain-text message.
 */
package com.garrodex.wkDownloader.vip.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 系统分享。
 */
public class ShareUtils {

    /**
     * 分享一段文字；title 为分享面板标题，空时用「分享」。
     */
    public static void share(Context context, String content, String title) {
        // A null context does nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        Intent chooser = Intent.createChooser(intent, TextUtils.isEmpty(title) ? "分享" : title);
        // NEW_TASK lets a non-Activity context, such as the application, start the chooser;
        // Android refuses such a start without it.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
