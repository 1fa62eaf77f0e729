/*
 * Holds static app settings: a host and a config URL built from it, a tree of save folders under
 * external storage, engine and PikPak values, and native getters for feature flags.
 */
package com.garrodex.magertdownload.app;

import android.os.Environment;

import com.nmmedit.protect.NativeUtil;

public abstract class BaseAppConfig {
    static {
        NativeUtil.classes3Init0(279);
    }


    public final static String HOST = "download-app.example";

    public static String appConfigUrl = "http://config." + HOST + "/";
    /**
     * Evaluated once when the class loads, and the paths below are concatenated then too, so
     * changing SD_PATH or BASE_NAME later does not update them.
     */
    public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static String BASE_NAME = "超强磁力下载plus";

    public static String BASE_SAVE_PATH = SD_PATH + BASE_NAME + "/";
    /**
     * Each folder is BASE_SAVE_PATH plus a subfolder and a slash, e.g. DATABASE_SAVE_PATH is
     * SD_PATH + BASE_NAME + "/Database/".
     */
    public static String DATABASE_SAVE_PATH = BASE_SAVE_PATH + "Database" + "/";
    public static String TORRENT_SAVE_PATH = BASE_SAVE_PATH + "Torrent" + "/";
    public static String DOWNLOAD_SAVE_PATH = BASE_SAVE_PATH + "Download" + "/";
    public static String THUNDER_DOWNLOAD_SAVE_PATH = BASE_SAVE_PATH + "ThunderDownload" + "/";
    public static String THUNDER_DOWNLOAD_TEMP_SAVE_PATH = BASE_SAVE_PATH + "pre" + "/";// 迅雷离线下载暂存目录
    public static String THUNDER_DOWNLOAD_COUNT_FILE_PATH = BASE_SAVE_PATH + "torrent.dat";
    public static int engine = 0;
    public static boolean isUsePikpak = true;//是否支持pikpak
    public static int PikpakTime = 20;


    private static boolean vod = false;


    public native void setVod(boolean vod);


    public static native boolean isVod();

    public static native boolean isVip();

    public static native boolean isUsePikpak();

    public static native int getPikpakTime();

    public static native boolean isDownUsePikpak();
}
