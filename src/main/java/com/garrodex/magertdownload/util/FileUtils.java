/*
 * File and storage helpers; most are native, and the Java ones only build paths, check existence
 * and total sizes. getTotalSize hands off to the recursive sizeOf, which walks a directory tree
 * and sums file lengths.
 */
package com.garrodex.magertdownload.util;

import android.text.TextUtils;

import com.nmmedit.protect.NativeUtil;

import java.io.File;

public class FileUtils {
    static {
        NativeUtil.classes3Init0(56);
    }

    public native static long getAvailableSizes(String path);

    /**
     * Joins a folder and a name with exactly one '/' between them.
     */
    public static String getFilePath(String folder, String name) {
        // A missing folder gives back the name alone, and a null name becomes "" rather than
        // "null".
        if (TextUtils.isEmpty(folder)) {
            return name == null ? "" : name;
        }
        // A null or empty name leaves the folder unchanged, trailing slash included.
        if (TextUtils.isEmpty(name)) {
            return folder;
        }
        boolean slash1 = folder.endsWith("/");
        boolean slash2 = name.startsWith("/");
        // Both sides have the slash, so one is dropped: "a/" and "/b" give "a/b".
        if (slash1 && slash2) {
            return folder + name.substring(1);
        }
        // Exactly one side has the slash: "a/" and "b" give "a/b".
        if (slash1 || slash2) {
            return folder + name;
        }
        // Neither side has it: "a" and "b" give "a/b".
        return folder + "/" + name;
    }

    public native static String getSubFilePath(String cur, String pre);

    public native static String getAvailableSize(String path);

    public native static String getSDAvailableSize();

    public native static String getSDTotalSize();

    public native static String getSystemAvailableSize();

    public native static String getSysTotalSize();

    public native static String encodeFilePath(String path);

    public native static String findFile(String path, String fileName);

    private native static String findSubFile(String baseDirPath, String fileName);

    public native static String getFormatSize(long size);

    /**
     * Size in bytes of a file, or of everything under a folder; 0 when it does not exist.
     */
    public static long getTotalSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        return sizeOf(new File(filePath));
    }

    /**
     * Sums file lengths depth-first; a path that does not exist is not a file and lists no
     * children, so it adds 0.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for a non-directory or on an I/O error, so such a path counts as 0
        // instead of throwing.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Null or empty paths give false without touching the file system.
     */
    public static boolean isExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static native boolean hasEnoughMemory(String savePath);
}
