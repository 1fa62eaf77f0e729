package com.cyvolio.download.proguard;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.download.DownloadManager;

import java.io.Closeable;

/**
 * Static native helpers taking a Closeable, Context, Cursor, task type or URL strings and
 * returning a boolean, String or Bitmap.
 */
public class DownloadViewUtil {
    static {
        NativeUtil.classes3Init0(99);
    }

    /**
     * Process-wide and null until set; because it is static, it outlives any single call.
     */
    private static String sLastValue;

    public static native void a(Closeable closeable);

    public static native boolean a(Context context);

    public static native void a(Cursor cursor);

    public static native boolean a(DownloadManager.TaskTypeExt type);

    public static native boolean a(String url);

    public static native String a(String url, String value);

    public static native Bitmap a(Context context, String filePath);

    public static native String b(Context context, String packageName);
}
