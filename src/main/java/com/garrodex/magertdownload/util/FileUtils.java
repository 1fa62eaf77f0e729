package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

public class FileUtils {
    static {
        // Runs once when the class loads, before any static method below can run.
        NativeUtil.classes3Init0(56);
    }

    /**
     * Returns a long, while getAvailableSize below, without the trailing s, returns a String.
     */
    public native static long getAvailableSizes(String path);

    public native static String getFilePath(String first, String second);

    public native static String getSubFilePath(String cur, String pre);

    public native static String getAvailableSize(String path);

    public native static String getSDAvailableSize();

    public native static String getSDTotalSize();

    public native static String getSystemAvailableSize();

    public native static String getSysTotalSize();

    public native static String encodeFilePath(String path);

    public native static String findFile(String path, String fileName);

    /**
     * Private, so only this class can call it.
     */
    private native static String findSubFile(String baseDirPath, String fileName);

    public native static String getFormatSize(long size);

    public static native long getTotalSize(String filePath);

    public static native boolean isExists(String path);

    public static native boolean hasEnoughMemory(String savePath);
}
