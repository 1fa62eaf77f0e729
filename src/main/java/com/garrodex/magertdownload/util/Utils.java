/*
 * Android helpers for copying text to the clipboard and checking for a connected Wi-Fi network,
 * plus a native getAppSign.
 */
package com.garrodex.magertdownload.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nmmedit.protect.NativeUtil;

public class Utils {
    static {
        NativeUtil.classes3Init0(173);
    }

    public static void putTextIntoClip(Context context, String text) {
        // getSystemService can return null; the text is then not copied and nothing reports it.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Replaces whatever the primary clip held, using "text" as the clip label.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Gives false when there is no connectivity service, no active network, no connection yet, or
     * a non-Wi-Fi network type.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Checks isConnected first, so a Wi-Fi network that is still connecting also gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public native static String getAppSign() ;
}
