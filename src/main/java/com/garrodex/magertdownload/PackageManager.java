/*
 * Declares three native static lookups that take a Context and a package name and return an int or
 * a String; no Java bodies exist.
 */
package com.garrodex.magertdownload;

import android.content.Context;

import com.nmmedit.protect.NativeUtil;

public class PackageManager {
    static {
        NativeUtil.classes3Init0(45);
    }
    public native static int getVersionCode(Context context,String packageName);

    public native static String getVersionName(Context context, String packageName);
    public native static String getApplicationName(Context context, String packageName);
}
