package com.garrodex.magertdownload.service;

import android.os.Handler;
import android.os.Looper;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.downloadlib.XLDownloadManager;
import com.cyvolio.downloadlib.parameter.TorrentInfo;
import com.cyvolio.downloadlib.parameter.XLTaskInfo;
import com.garrodex.magertdownload.app.BaseAppConfig;
import com.garrodex.magertdownload.callback.IAddMagnetTaskListener;
import com.garrodex.magertdownload.helper.XLHelper;
import com.garrodex.magertdownload.util.FileUtils;
import com.garrodex.magertdownload.util.GetDownloadUrlUtils;

import java.util.HashMap;

/**
 * Wrapper over the Xunlei engine. startTaskPP and deleteTask are instance methods, and all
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
    public static TorrentInfo openTorrentXl(final String torrentPath) {
        return XLHelper.getTorrentInfo(torrentPath);
    }

    /**
     * Returns an int task id, while addXlOtherTask and addMagnetTask return long.
     */
    public static int addXlTask(String torrentPath, int index, String torrentHash,
                                String token) {
        // The files go to the download folder (the engine needs no token).
        return (int) startDownload(torrentPath, BaseAppConfig.THUNDER_DOWNLOAD_SAVE_PATH, new int[]{index});
    }

    public static native String onlinePlay(String taskId);


    public static String getLocalUrl(String filePath) {
        return XLDownloadManager.getInstance().getLocalUrl(filePath);
    }

    /**
     * One of XLDownloadManager.TASK_*; TASK_FAILED for an id the engine does not know.
     */
    public static int getXlDownloadState(int taskId) {
        XLTaskInfo info = XLDownloadManager.getInstance().getTaskInfo(taskId);
        return info == null ? XLDownloadManager.TASK_FAILED : info.state;
    }

    public static long getXlFileSize(int taskId) {
        return getFileSize(taskId);
    }

    public static boolean takeWhetherTheSeedIsMultipleFiles(String torrentPath) {
        TorrentInfo info = openTorrentXl(torrentPath);
        return info != null && info.isMultiFiles();
    }

    public static int getFileCount(String torrentPath) {
        TorrentInfo info = openTorrentXl(torrentPath);
        return info == null ? 0 : info.getFileCount();
    }

    /**
     * Takes a long id, unlike the int ids taken by the state and size getters. Null when the
     * engine holds no such task (a queued one), so callers keep their own name.
     */
    public static String getFileName(long taskId) {
        XLTaskInfo info = XLDownloadManager.getInstance().getTaskInfo(taskId);
        return info == null ? null : info.fileName;
    }

    // 获取multiFileBaseFoldername
    public static String seedMultipleFileBaseFilenames(String torrentPath) {
        TorrentInfo info = openTorrentXl(torrentPath);
        return info == null ? "" : info.getMultiFileBaseFolder();
    }

    public static String getTorrentHash(String torrentPath) {
        TorrentInfo info = openTorrentXl(torrentPath);
        return info == null ? "" : info.getInfoHash();
    }

    // 添加其他任务
    public static long addXlOtherTask(String url, String saveDir,
                                      String fileName) {
        return XLDownloadManager.getInstance().createHttpTask(url, saveDir, fileName);
    }

    // 添加磁力任务
    public static long addMagnetTask(String magnetUrl, String torrentDir,
                                     String torrentFileName, IAddMagnetTaskListener listener) {
        // The listener is called on the main thread; when no task can be made it gets
        // failed(-1, -1) too.
        long taskId = -1;
        if (magnetUrl != null && torrentDir != null && torrentFileName != null) {
            taskId = XLHelper.addMagnetTask(magnetUrl, torrentFileName, FileUtils.getFilePath(torrentDir, torrentFileName), listener);
        }
        if (taskId == -1) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.failed(-1, -1));
            }
            return -1;
        }
        return taskId;
    }

    public static native long startTaskPPNeedToken(String url,
                                                   String fileName, String savePath, int selectIndex,
                                                   String fileHash);

    public static native boolean addPPTask(String magnetUrl,
                                           String fileName, String savePath, int selectIndex,
                                           String fileHash, String torrentPath,
                                           String token, Callback callback);

    // 根据URL和文件信息启动任务
    public static long startDownload(final String downloadUrl, final String savePath, final int[] fileIndexes) {
        return XLDownloadManager.getInstance().createBtTask(downloadUrl, savePath, fileIndexes);
    }

    public native long startTaskPP(final String no_stop_url,
                                   final String fileName, final String savePath);

    // 停止下载任务
    public static void stopTask(long taskId) {
        XLDownloadManager.getInstance().stopTask(taskId);
    }

    /**
     * Returns the current speed in bytes per second.
     */
    public static long getDownloadSpeed(int taskId) {
        XLTaskInfo info = XLDownloadManager.getInstance().getTaskInfo(taskId);
        return info == null ? 0 : info.speed;
    }

    public static long getFileSize(int taskId) {
        XLTaskInfo info = XLDownloadManager.getInstance().getTaskInfo(taskId);
        return info == null ? 0 : info.fileSize;
    }

    public static void pauseTask(int taskId) {
        stopTask(taskId);
    }

    public static long getDownloadSize(int taskId) {
        XLTaskInfo info = XLDownloadManager.getInstance().getTaskInfo(taskId);
        return info == null ? 0 : info.downloadedSize;
    }

    private static boolean taskIsExist(String url, int taskId) {
        return XLDownloadManager.getInstance().getTaskInfo(taskId) != null;
    }

    /**
     * Stops the engine task and drops it. The engine writes straight into the file, so there are
     * no temp files; the file itself is left to the caller.
     */
    public void deleteTask(int taskId, String taskName) {
        XLDownloadManager.getInstance().removeTask(taskId);
    }

    public static int getDownloadStatus(int taskId) {
        return getXlDownloadState(taskId);
    }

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
