package com.garrodex.magertdownload.helper;

import android.os.Handler;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.downloadlib.parameter.TorrentInfo;

import java.util.HashMap;

public class XLHelper {
    private static final String TAG = "XLHelper";
    /**
     * 10 * 1000 = 10000, which reads as milliseconds, so 10 seconds by default.
     */
    private static int mTimeout = 10 * 1000;
    private static HashMap<String, Long> mMagnetTaskCollections;

    public interface AddMagnetTaskListener {
        void succeed(long taskId, String torrentPath);

        void failed(long taskId, int errorCode);
    }

    /**
     * Holds one magnet-add attempt; torrentPath and handler are fixed at construction, while
     * taskId, magnet, listener and timeout stay mutable.
     */
    public static class addMagnetTaskHandler implements Runnable {
        private final String torrentPath;
        private final Handler handler;
        private long taskId;
        private String magnet;
        private AddMagnetTaskListener addMagnetTaskListener;
        /**
         * Starts at 0; the constructor never sets it.
         */
        private int timeout = 0;

        static {
            NativeUtil.classes3Init0(115);
        }

        public addMagnetTaskHandler(Handler handler, long taskId, String magnet, String cachePath, AddMagnetTaskListener addMagnetTaskListener) {
            this.handler = handler;
            this.taskId = taskId;
            this.magnet = magnet;
            // cachePath is stored as the torrent path.
            this.torrentPath = cachePath;
            this.addMagnetTaskListener = addMagnetTaskListener;
        }

        @Override
        public native void run();
    }

    static {
        NativeUtil.classes3Init0(149);
        // Created after the init call, so the map exists before any static method here can run;
        // HashMap needs outside locking if shared across threads.
        mMagnetTaskCollections = new HashMap<>();
    }

    /**
     * 设置超时时间
     */
    public static native void setTimeOut(int timeout);

    /**
     * 迅雷离线的添加磁力任务
     */
    public static native long addMagnetTask(String magnet, String taskName, String cachePath, AddMagnetTaskListener addMagnetTaskListener);

    /**
     * 返回TorrentInfo
     */
    public static native TorrentInfo getTorrentInfo(String torrentPath);

    /**
     * 根据种子路径打印种子信息
     * @param torrentPath 种子路径
     */
    public static native void printTorrentInfo(String torrentPath);
}
