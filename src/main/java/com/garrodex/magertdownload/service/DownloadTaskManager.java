package com.garrodex.magertdownload.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.callback.IAddMagnetTaskListener;
import com.garrodex.magertdownload.entity.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Task manager whose state is mostly static. Task operations are native, while listener fan-out
 * and the two polling loops are plain Java.
 */
public class DownloadTaskManager {

    private static final String TAG = "DownloadTaskManager";

    static {
        NativeUtil.classes3Init0(299);
    }

    /**
     * CopyOnWriteArrayList lets the notify loops iterate while listeners are added or removed
     * without ConcurrentModificationException. Each loop walks a snapshot.
     */
    private final static List<DownloadStateUpDateListener> listenerList = new CopyOnWriteArrayList<>();
    /**
     * This list and the one below are plain, unsynchronized ArrayLists, so any access from more
     * than one thread needs external locking.
     */
    private final static List<DownloadTask> currentDownloadCountList = new ArrayList<>();
    private static final List<DownloadTask> currentWaitDownloadCountList = new ArrayList<>();

    // 任务不速度的时间记录
    private final Map<Integer, Integer> notSpeedCount = new HashMap<>();

    // 暂停所有任务
    public static native void pauseAllTask();

    public static native void pauseAllTask2();

    public static native void initService(Context context, ServiceConnection serviceConnection, Intent intent);

    private static native void addDownloadQueue(DownloadTask downloadTask);

    //    开始下载任务
    public static native long startTask(DownloadTask downloadTask);

    public static native long startPPTask(DownloadTask downloadTask);

    public static native long startXlTask(DownloadTask downloadTask);

    public static native long startXlPluginTask(DownloadTask downloadTask);

    public static native long startOtherTask(DownloadTask task);

    public static native void startAllTask();

    /**
     * Calls listeners in registration order. If one listener throws, the later ones are not called
     * for this task.
     */
    static void notifyRemoveTask(DownloadTask task) {
        for (DownloadStateUpDateListener downloadStateUpDateListener : listenerList) {
            downloadStateUpDateListener.onRemoveTask(task);
        }
    }

    // 添加下载监听
    public static native void addDownloadListener(DownloadStateUpDateListener downloadStateUpDateListener);

    // 移除下载监听
    public static native void removeDownloadListener(DownloadStateUpDateListener downloadStateUpDateListener);

    /**
     * Polls once per second and never returns, so run it on a dedicated thread. A failing pass is
     * printed and the loop goes on. An interrupt during sleep is caught too, so interrupting never
     * stops the loop.
     */
    public void runSubscribeLoop() {
        while (true) {
            try {
                subscribeDownTasks();
                Thread.sleep(1_000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private native void subscribeDownTasks();

    private native void currentDownloadCount(DownloadTask downloadTask);

    /**
     * Same pattern for the queue limit: one pass per second, errors printed, and no exit.
     * Interrupts are also swallowed here.
     */
    static void runQueueControlLoop() {
        while (true) {
            try {
                downloadQueueCountControl();
                Thread.sleep(1_000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static native void downloadQueueCountControl();

    private static native void removeDownloadQueueTask(DownloadTask downloadTask);

    private native int getNotSpeedCount(int id);

    private native void setNotSpeedCount(int id, int count);

    private native void notSpeedReset(DownloadTask downloadTask);


    public static class DownloadStateCallback {
        static {
            NativeUtil.classes3Init0(245);
        }

        /**
         * Same fan-out as notifyRemoveTask, but for added tasks. A listener that throws stops the
         * rest from being called.
         */
        static void notifyAddTask(DownloadTask task) {
            for (DownloadStateUpDateListener downloadStateUpDateListener : listenerList) {
                downloadStateUpDateListener.onAddTask(task);
            }
        }

        // 回调下载状态
        public static native void onAddTasks(DownloadTask task);

    }

    public native void init();

    // 删除下载任务
    public static native void deleteTasks(List<DownloadTask> downTasks, boolean deleteFile);

    public static native void deleteTask(DownloadTask task, boolean deleteFile);

    // 下载多个任务
    public static native void startTasks(List<DownloadTask> downTasks);

    // 暂停多个任务
    public static native void pauseTasks(List<DownloadTask> downTasks);

    public static native void pauseTask(DownloadTask downloadTask);

    private native void pauseTaskInCall(DownloadTask downloadTask);

    public static native void reDownload(DownloadTask downloadTask);

    public static native void forceFinish(DownloadTask task);

    public static native void waitTask(DownloadTask downloadTask);

    /**
     * vt starts at 0 and uid starts at "0000" until setVt or setUid changes them.
     */
    private static int vt = 0;

    private static String uid = "0000";

    public static native long pluginAddMagnetTask(String magnetUrl, String torrentHash,
                                                  String token, IAddMagnetTaskListener listener);

    //    添加磁力和BT下载任务
    public static native long addMagnetTask(String magnetUrl, String torrentHash,
                                            String token, IAddMagnetTaskListener listener);

    // 添加迅雷下载任务
    public static native long addXlTask(String magnetUrl, int selectIndex, String torrentHash,
                                        String token);

    public static native long addXlOtherTask(String magnetUrl, String torrentHash,
                                             String token);

    // 添加PP下载任务
    public static native boolean addPPTask(String magnetUrl,
                                           String fileName, String savePath, int selectIndex,
                                           String fileHash, String torrentPath,
                                           String token, XlDownloadImpl.Callback callback);

    // 添加种子文件下载任务
    public static native long addTorrentTask(String magnetUrl, int selectIndex,
                                             String fileHash, String token);


    /**
     * Only this variant declares RemoteException, so callers must handle it, unlike getVideoUlr.
     */
    public static native String getVideoUlr2(String token) throws RemoteException;

    public static native String getVideoUlr(String token);

    public static native String getUid();

    public static native void setUid(String newUid);

    public static native void setVt(int newVt);

    public static native int getVt();

    // 添加下载任务
    public static native long addFlashTask(String url, String name);
}
