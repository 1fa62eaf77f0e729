/*
 * Holds three directories fixed at construction: the app directory from static a(Context), the
 * external storage root and the download cache directory. It also keeps a Context, two counters
 * starting at 0 and a cleanup Thread reference. Its size limits are a 100 MiB cache cap and a 10
 * MiB free-space floor.
 */
package com.cyvolio.download.proguard;

import android.content.Context;
import android.os.Environment;

import com.nmmedit.protect.NativeUtil;

import java.io.File;

/**
 * 缓存目录大小管理器
 */
public class StorageManager {
    static {
        NativeUtil.classes3Init0(96);
    }

    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private static final int CHECK_INTERVAL_MS = 250;

    /**
     * Evaluated left to right: 100 * 1024 = 102,400 as an int, then times 1024L gives 104,857,600
     * as a long.
     */
    private static final long MAX_CACHE_BYTES = 100 * 1024 * 1024L;  // 100MB
    /**
     * 10 * 1024 * 1024L = 10,485,760 bytes.
     */
    private static final long MIN_FREE_BYTES = 10 * 1024 * 1024L;   // 10MB

    private final File downloadCacheDir;
    private final File appCacheDir;
    private final File externalDir;
    private final Context context;

    private int retryCount = 0;
    private int taskCount = 0;

    /**
     * Null until a thread is stored; the field is not final, so it can be replaced.
     */
    private Thread cleanupThread = null;

    private native void c();

    native void a();

    private native void d();

    private native int a(long totalSize);

    public native File a(String filename, int type, long size) throws DownloadException;

    native void a(int type, String expectedChecksum, long referenceId) throws DownloadException;

    private native long a(int type, long callerTag);

    private native void a(File cacheDir, long reservedBytes, int type) throws DownloadException;

    public native void b(int type, String filePath, long callerTag) throws DownloadException;

    public native File b();

    private native long a(File dir);

    private native void e();

    private native long b(File dir);

    public static native File a(Context context);

    private native void f();

    public StorageManager(Context context) {
        this.context = context;
        // The static a(Context) runs before the instance is fully built; being static, it cannot
        // read this object's fields.
        appCacheDir = StorageManager.a(context);
        // Returns the primary shared external storage root directory.
        externalDir = Environment.getExternalStorageDirectory();
        // Returns the system download/cache content directory, not one private to the app.
        downloadCacheDir = Environment.getDownloadCacheDirectory();
        // Runs last, after all four final fields are assigned.
        c();
    }

}
