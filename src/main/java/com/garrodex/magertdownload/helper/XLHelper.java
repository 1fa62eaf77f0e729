/*
 * Wraps the XLDownloadManager singleton to turn a magnet link into a saved .torrent file.
 * addMagnetTask creates the engine task and records it in a shared magnet-to-task-id map. It then
 * posts an AddMagnetTaskHandler to the main looper, which polls the task once a second. The poller
 * reports success or failure to the listener and calls finish, which removes the task and clears
 * the map entry only if that entry still holds its own id. Separate helpers read and log a saved
 * torrent's metadata.
 */
package com.garrodex.magertdownload.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.downloadlib.XLDownloadManager;
import com.cyvolio.downloadlib.parameter.TorrentFileInfo;
import com.cyvolio.downloadlib.parameter.TorrentInfo;
import com.cyvolio.downloadlib.parameter.XLTaskInfo;

import java.util.HashMap;

public class XLHelper {
    private static final String TAG = "XLHelper";
    /**
     * Timeout in milliseconds, 10 seconds by default. Each poll reads it, so setTimeOut also
     * affects pollers already running.
     */
    private static int mTimeout = 10 * 1000;
    /**
     * Maps a magnet string to the id of the newest task started for it. Every access synchronizes
     * on the map itself.
     */
    private static HashMap<String, Long> mMagnetTaskCollections;

    public interface AddMagnetTaskListener {
        void succeed(long taskId, String torrentPath);

        void failed(long taskId, int errorCode);
    }

    public static class AddMagnetTaskHandler implements Runnable {
        private final String torrentPath;
        private final Handler handler;
        private long taskId;
        private String magnet;
        private AddMagnetTaskListener addMagnetTaskListener;
        /**
         * Milliseconds of polling used so far. It grows by 1000 per unfinished poll and is
         * compared against mTimeout.
         */
        private int timeout = 0;

        static {
            NativeUtil.classes3Init0(115);
        }

        public AddMagnetTaskHandler(Handler handler, long taskId, String magnet, String torrentPath, AddMagnetTaskListener addMagnetTaskListener) {
            this.handler = handler;
            this.taskId = taskId;
            this.magnet = magnet;
            this.torrentPath = torrentPath;
            this.addMagnetTaskListener = addMagnetTaskListener;
        }

        /**
         * Polls the magnet task about once a second on the handler's thread until the .torrent is
         * saved, the task fails, or mTimeout passes.
         */
        @Override
        public void run() {
            XLDownloadManager engine = XLDownloadManager.getInstance();
            XLTaskInfo info = engine.getTaskInfo(taskId);
            if (info != null && info.state == XLDownloadManager.TASK_SUCCESS) {
                finish();
                if (addMagnetTaskListener != null) {
                    addMagnetTaskListener.succeed(taskId, torrentPath);
                }
                return;
            }
            int errorCode;
            // A null info counts as a failure and gets errorCode -1. A failed or stopped task
            // passes on the engine's own errorCode.
            if (info == null || info.state == XLDownloadManager.TASK_FAILED
                    || info.state == XLDownloadManager.TASK_STOPPED) {
                errorCode = info == null ? -1 : info.errorCode;
            } else if (timeout >= mTimeout) {
                // 超时
                errorCode = -2;
            } else {
                // Worked example with mTimeout at 10000: the first run comes about 1 s after
                // creation with timeout 0. Each pending run adds 1000, so the run that sees
                // timeout 10000 reports -2, roughly 11 s after the task was created.
                timeout += 1000;
                handler.postDelayed(this, 1000);
                return;
            }
            Log.d(TAG, "magnet task " + taskId + " failed: " + errorCode);
            finish();
            if (addMagnetTaskListener != null) {
                addMagnetTaskListener.failed(taskId, errorCode);
            }
        }

        private void finish() {
            XLDownloadManager.getInstance().removeTask(taskId);
            synchronized (mMagnetTaskCollections) {
                Long current = mMagnetTaskCollections.get(magnet);
                // The id check matters because a newer addMagnetTask for the same magnet may
                // already have replaced the entry. An old poller must not remove the newer task's
                // mapping. The Long is unboxed, so this compares numbers, not references.
                if (current != null && current == taskId) {
                    mMagnetTaskCollections.remove(magnet);
                }
            }
        }
    }

    static {
        NativeUtil.classes3Init0(149);
        mMagnetTaskCollections = new HashMap<>();
    }

    /**
     * 设置超时时间
     */
    public static void setTimeOut(int timeout) {
        // Value is in milliseconds and is read on every poll, as above.
        mTimeout = timeout;
    }

    /**
     * 迅雷离线的添加磁力任务
     */
    public static long addMagnetTask(String magnet, String torrentFileName, String torrentPath, AddMagnetTaskListener addMagnetTaskListener) {
        // torrentPath is where the .torrent goes (torrentFileName is its file name). A new request
        // for the same magnet replaces the one still running.
        XLDownloadManager engine = XLDownloadManager.getInstance();
        Long old;
        synchronized (mMagnetTaskCollections) {
            // The old mapping is taken out under the lock, but its engine task is removed outside
            // the lock. A poller still running for the old id can no longer clear the new entry,
            // because of the id check in finish.
            old = mMagnetTaskCollections.remove(magnet);
        }
        if (old != null) {
            engine.removeTask(old);
        }
        long taskId = engine.createMagnetTask(magnet, torrentPath);
        // A -1 from the engine means creation failed. No map entry is stored and no poller is
        // posted, so the listener is never called.
        if (taskId == -1) {
            return -1;
        }
        synchronized (mMagnetTaskCollections) {
            mMagnetTaskCollections.put(magnet, taskId);
        }
        // Bound to the main looper, so every poll and every listener callback runs on the main
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new AddMagnetTaskHandler(handler, taskId, magnet, torrentPath, addMagnetTaskListener), 1000);
        return taskId;
    }

    /**
     * 返回TorrentInfo
     */
    public static TorrentInfo getTorrentInfo(String torrentPath) {
        return XLDownloadManager.getInstance().getTorrentInfo(torrentPath);
    }

    /**
     * 根据种子路径打印种子信息
     * @param torrentPath 种子路径
     */
    public static void printTorrentInfo(String torrentPath) {
        TorrentInfo info = getTorrentInfo(torrentPath);
        // A null TorrentInfo for the path is only logged; no file list is printed.
        if (info == null) {
            Log.d(TAG, "not a torrent: " + torrentPath);
            return;
        }
        Log.d(TAG, info.getName() + " hash=" + info.getInfoHash() + " files=" + info.getFileCount());
        for (TorrentFileInfo f : info.getFiles()) {
            Log.d(TAG, f.getIndex() + " " + f.getPath() + " " + f.getSize());
        }
    }
}
