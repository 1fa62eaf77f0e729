/*
 * Returns the absolute path of the primary external storage directory from Environment.
 */
package com.garrodex.wkDownloader.vip.utils;

import android.os.Environment;

/**
 * 文件路径工具。
 */
public class FileUtil {

    /** 外部存储根目录（不带结尾的 /） */
    public static String getExternalStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
