package com.garrodex.magertdownload.service;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.downloadlib.parameter.TorrentInfo;
import com.garrodex.magertdownload.callback.IAddMagnetTaskListener;
import com.garrodex.magertdownload.util.GetDownloadUrlUtils;

import java.util.HashMap;

/**
 * Native wrapper over the Xunlei engine. startTaskPP and deleteTask are instance methods, and all
 * the rest are static.
 */
public class XlDownloadImpl {

    static {
        NativeUtil.classes3Init0(58);
    }

    /**
     * This map is separate from the one in DownloadService, with Long values instead of Integer.
     * It is not synchronized.
     */
    private static final HashMap<String, Long> mMagnetTaskCollections = new HashMap<>();

    // 打开种子文件，获取参数
    public static native TorrentInfo openTorrentXl(final String torrentPath);

    /**
     * Returns an int task id, while addXlOtherTask and addMagnetTask return long.
     */
    public static native int addXlTask(String url, int index, String torrentHash,
                                       String token);

    public static native String onlinePlay(String taskId);


    public static native String getLocalUrl(String taskName);

    public static native int getXlDownloadState(int taskId);

    public static native long getXlFileSize(int taskId);

    public static native boolean takeWhetherTheSeedIsMultipleFiles(String torrentPath);

    public static native int getFileCount(String torrentPath);

    /**
     * Takes a long id, unlike the int ids taken by the state and size getters.
     */
    public static native String getFileName(long taskId);

    // 获取multiFileBaseFoldername
    public static native String seedMultipleFileBaseFilenames(String torrentPath);

    public static native String getTorrentHash(String torrentPath);

    // 添加其他任务
    public static native long addXlOtherTask(String url, String token,
                                             String fileName);

    // 添加磁力任务
    public static native long addMagnetTask(String magnetUrl, String torrentHash,
                                            String token, IAddMagnetTaskListener listener);

    public static native long startTaskPPNeedToken(String url,
                                                   String fileName, String savePath, int selectIndex,
                                                   String fileHash);

    public static native boolean addPPTask(String magnetUrl,
                                           String fileName, String savePath, int selectIndex,
                                           String fileHash, String torrentPath,
                                           String token, Callback callback);

    // 根据URL和文件信息启动任务
    public static native long startDownload(final String downloadUrl, final String savePath, final int[] fileIndexes);

    public native long startTaskPP(final String no_stop_url,
                                   final String fileName, final String savePath);

    // 停止下载任务
    public static native void stopTask(long taskId);

    public static native long setDownloadSpeed(int taskId);

    public static native long getFileSize(int taskId);

    public static native void pauseTask(int taskId);

    public static native long getDownloadSize(int taskId);

    private static native boolean taskIsExist(String url, int taskId);

    public native void deleteTask(int taskId, String taskName);

    public static native int getDownloadStatus(int taskId);

    /**
     * Callback for GetDownloadUrlUtils results. TorrentCallbackWrapper extends it, so it must stay
     * non-final.
     */
    public static class Callback implements GetDownloadUrlUtils.Callback {
        static {
            NativeUtil.classes3Init0(112);
        }

        @Override
        public native void onMagnet2Url(GetDownloadUrlUtils.Data data);

        /**
         * Fully qualified because the imported TorrentInfo is the Xunlei type. These are two
         * different classes.
         */
        @Override
        public native void onTorrentFileInfo(com.flash.download.bean.TorrentInfo torrentFiles);
    }
}
