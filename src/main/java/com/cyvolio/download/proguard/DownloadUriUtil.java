/*
 * Static native helpers that map a Context and a download id to an Intent or a Uri, and a Cursor
 * plus a column name or default path to a String, File or Uri. Only the three-argument a(Context,
 * long, int) is public.
 */
package com.cyvolio.download.proguard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.nmmedit.protect.NativeUtil;

import java.io.File;

public class DownloadUriUtil {
    static {
        NativeUtil.classes3Init0(156);
    }

    public static native boolean a(Context context, long downloadId, int type);

    private static native Intent a(Context context, long downloadId);

    private static native Uri b(Context context, long downloadId);

    private static native String a(Cursor cursor, String columnName);

    private static native File c(Cursor cursor, String defaultPath);

    private static native Uri b(Cursor cursor, String defaultPath);
}
