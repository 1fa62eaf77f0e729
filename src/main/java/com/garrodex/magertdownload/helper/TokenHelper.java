/*
 * Holds static version, token and uid fields, which start at 0 and empty strings, next to native
 * methods named to set them and to get a token from a Context.
 */
package com.garrodex.magertdownload.helper;

import android.content.Context;

import com.nmmedit.protect.NativeUtil;

public class TokenHelper {
    private static int version = 0;
    private static String token = "";
    private static String uid = "";

    static {
        NativeUtil.classes3Init0(280);
    }

    public static native String getToken(Context context);

    public static native void setUid(String uid);

    public static native void setVersion(int version);

    public static native void setToken(String token);
}
