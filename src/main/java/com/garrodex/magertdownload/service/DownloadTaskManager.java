/*
 * Keeps download tasks in two in-memory lists, running and waiting, guarded by the
 * DownloadTaskManager class monitor, and writes each change to the DownloadTaskDao when a session
 * exists. Each task's status repeats that state: 1 running, 3 waiting, 0 paused, 2 finished, -1
 * failed. Public entry points create or stop engine tasks and move tasks between the lists.
 * manager() lazily creates the single instance, whose init starts two daemon loops. One polls
 * engine progress each second; the other starts waiting tasks while slots are free. Listeners get
 * add, remove, finish and update events.
 */
package com.garrodex.magertdownload.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.downloadlib.XLDownloadManager;
import com.cyvolio.downloadlib.parameter.TorrentFileInfo;
import com.cyvolio.downloadlib.parameter.TorrentInfo;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.app.BaseAppConfig;
import com.garrodex.magertdownload.callback.IAddMagnetTaskListener;
import com.garrodex.magertdownload.dao.DaoSession;
import com.garrodex.magertdownload.dao.DownloadTaskDao;
import com.garrodex.magertdownload.entity.DownloadTask;
import com.garrodex.magertdownload.plugin.PluginHelper;
import com.garrodex.magertdownload.util.FileUtils;
import com.garrodex.magertdownload.util.SettingUtils;
import com.garrodex.magertdownload.util.Utils;

import java.io.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Task manager whose state is mostly static. Task operations go to the engine through
 * XlDownloadImpl; the two polling loops keep the stored tasks and the listeners up to date.
 */
public class DownloadTaskManager {

    /**
     * Tag for the Log.d call made when a finish notification or sound fails.
     */
    private static final String TAG = "DownloadTaskManager";

    static {
        NativeUtil.classes3Init0(299);
    }

    /**
     * Copy-on-write, so each listener loop walks a snapshot and adds or removes made meanwhile,
     * even from inside a callback, do not disturb it. It is not guarded by the class monitor.
     */
    private final static List<DownloadStateUpDateListener> listenerList = new CopyOnWriteArrayList<>();
    /**
     * Tasks that hold an engine task, kept in step with status 1 by currentDownloadCount. A plain
     * ArrayList, so every access goes through the class monitor. Its size against
     * getMaxDownloadCount decides whether another task may start.
     */
    private final static List<DownloadTask> currentDownloadCountList = new ArrayList<>();
    /**
     * FIFO of status-3 tasks. addDownloadQueue appends to it and downloadQueueCountControl takes
     * from the head. Guarded by the class monitor.
     */
    private static final List<DownloadTask> currentWaitDownloadCountList = new ArrayList<>();

    // 任务不速度的时间记录
    private final Map<Integer, Integer> notSpeedCount = new HashMap<>();

    // 上次运行留下的未完成任务是否已重新排队
    private boolean restored = false;

    // 暂停所有任务
    public static void pauseAllTask() {
        List<DownloadTask> tasks;
        // Both lists are copied under the lock and paused outside it; pauseTask takes the lock
        // again for each task.
        synchronized (DownloadTaskManager.class) {
            tasks = new ArrayList<>(currentDownloadCountList);
            tasks.addAll(currentWaitDownloadCountList);
        }
        pauseTasks(tasks);
    }

    // 低电量时暂停所有任务
    public static void pauseAllTask2() {
        // Same effect as pauseAllTask: every task except finished ones ends with status 0 and is
        // off both lists.
        pauseAllTask();
    }

    /**
     * Makes sure the manager runs (its two loops). The DownloadService hosts only the flash engine
     * (engine 1), which this build leaves dormant, so the service is not started here.
     */
    public static void initService(Context context, ServiceConnection serviceConnection, Intent intent) {
        // The arguments are ignored; this only creates the manager and its loops if they are
        // missing.
        manager();
    }

    /**
     * Does not stop the engine task. Callers that hold one call stopEngineTask first, because
     * stopEngineTask acts only while the task is still on the running list.
     */
    private static void addDownloadQueue(DownloadTask downloadTask) {
        synchronized (DownloadTaskManager.class) {
            remove(currentDownloadCountList, downloadTask);
            // The check matches by identity or DAO id, so repeated calls leave a single entry.
            if (indexOf(currentWaitDownloadCountList, downloadTask) < 0) {
                currentWaitDownloadCountList.add(downloadTask);
            }
            // Status 3 marks waiting; the speed is zeroed so the last rate is not shown.
            downloadTask.setStatus(3);
            downloadTask.setDownloadSpeed(0);
            update(downloadTask);
        }
    }

    //    开始下载任务
    public static long startTask(DownloadTask downloadTask) {
        // Called before taking the lock so the loops exist; manager() may create and init the
        // instance.
        DownloadTaskManager manager = manager();
        synchronized (DownloadTaskManager.class) {
            // A finished task, or one already running, returns its current id without a new engine
            // task. A status-1 task that is on neither list, by identity or DAO id, falls through
            // and gets a new engine task.
            if (downloadTask.getStatus() == 2
                    || (downloadTask.getStatus() == 1 && indexOf(currentDownloadCountList, downloadTask) >= 0)) {
                return downloadTask.getTaskId();
            }
            // 超过同时下载任务数, 或者移动网络下不允许下载: 排队等待
            if (currentDownloadCountList.size() >= getMaxDownloadCount() || isMobileNetBlocked()) {
                addDownloadQueue(downloadTask);
                return downloadTask.getTaskId();
            }
            long taskId;
            // Engine codes: 1 flash, 2 PP, 3 plugin. Anything else, including the 0 set by
            // addXlTask and addXlOtherTask, goes to the Xunlei engine.
            switch (downloadTask.getDownloadEngine()) {
                case 1:
                    taskId = FlashDownloadImpl.startFlashTask(downloadTask);
                    break;
                case 2:
                    taskId = startPPTask(downloadTask);
                    break;
                case 3:
                    taskId = startXlPluginTask(downloadTask);
                    break;
                default:
                    taskId = startXlTask(downloadTask);
                    break;
            }
            downloadTask.setDownloadSpeed(0);
            // -1 from any engine means no task was created: the task leaves both lists and is
            // stored with status -1.
            if (taskId == -1) {
                removeDownloadQueueTask(downloadTask);
                downloadTask.setStatus(-1);
                update(downloadTask);
                return -1;
            }
            // Engine ids are assigned anew on each start, so the stored id is replaced every time.
            downloadTask.setTaskId(taskId);
            downloadTask.setStatus(1);
            update(downloadTask);
            // The no-speed count is cleared under the new id. currentDownloadCount needs the
            // status already set to 1 so that it moves the task from waiting to running.
            manager.notSpeedReset(downloadTask);
            manager.currentDownloadCount(downloadTask);
            return taskId;
        }
    }

    public static native long startPPTask(DownloadTask downloadTask);

    /**
     * Link type 0 is a torrent: the file at fileIndex in the .torrent at torrentPath. Any other
     * link type is a URL task.
     */
    public static long startXlTask(DownloadTask downloadTask) {
        if (downloadTask.getLinkType() != 0) {
            return startOtherTask(downloadTask);
        }
        return XlDownloadImpl.startDownload(downloadTask.getTorrentPath(), downloadTask.getFileSaveDir(),
                new int[]{downloadTask.getFileIndex()});
    }

    // 插件(另一个应用)未连接时无法下载
    public static long startXlPluginTask(DownloadTask downloadTask) {
        // Always -1, so startTask stores every engine-3 task with status -1.
        return -1;
    }

    public static long startOtherTask(DownloadTask task) {
        // PikPakUrl is used first; addXlOtherTask sets it to the same link as magnet. The magnet
        // field is used only when PikPakUrl is null.
        String url = task.getPikPakUrl() != null ? task.getPikPakUrl() : task.getMagnet();
        return XlDownloadImpl.addXlOtherTask(url, task.getFileSaveDir(), task.getFileName());
    }

    public static void startAllTask() {
        DownloadTaskDao dao = dao();
        // Without a DaoSession nothing starts.
        if (dao == null) {
            return;
        }
        // Picks statuses other than 1 and 2 (paused, waiting and failed), oldest first, so once
        // the slots fill the rest queue in age order.
        List<DownloadTask> tasks = dao.queryBuilder()
                .where(DownloadTaskDao.Properties.Status.notEq(2), DownloadTaskDao.Properties.Status.notEq(1))
                .orderAsc(DownloadTaskDao.Properties.Time)
                .list();
        startTasks(tasks);
    }

    /**
     * Runs on the main thread, through the DownloadTaskRunnable that deleteTask posts.
     */
    static void notifyRemoveTask(DownloadTask task) {
        for (DownloadStateUpDateListener downloadStateUpDateListener : listenerList) {
            downloadStateUpDateListener.onRemoveTask(task);
        }
    }

    // 添加下载监听
    public static void addDownloadListener(DownloadStateUpDateListener downloadStateUpDateListener) {
        // Registering also makes sure the loops run, so the listener starts getting onUpDate calls
        // within about a second.
        manager();
        // A null listener, or one already registered, is ignored, so each listener hears each
        // event once.
        if (downloadStateUpDateListener != null && !listenerList.contains(downloadStateUpDateListener)) {
            listenerList.add(downloadStateUpDateListener);
        }
    }

    // 移除下载监听
    public static void removeDownloadListener(DownloadStateUpDateListener downloadStateUpDateListener) {
        listenerList.remove(downloadStateUpDateListener);
    }

    /**
     * Never returns; it runs on the DownloadTaskSubscribe daemon thread. An exception is printed
     * and skips that pass's one-second sleep, so the next pass starts at once.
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

    /**
     * One pass: reads each running task's state from the engine, stores it, reports finished
     * tasks, then hands every unfinished task to the listeners.
     */
    private void subscribeDownTasks() {
        // With no DAO the pass returns before the restore step, so restoring waits for the first
        // pass that has a session.
        DownloadTaskDao dao = dao();
        if (dao == null) {
            return;
        }
        if (!restored) {
            // Set before the query, so the restore runs once per manager even if a later step
            // throws.
            restored = true;
            // 上次退出时正在下载或排队的任务重新排队
            List<DownloadTask> unfinished = dao.queryBuilder()
                    .where(DownloadTaskDao.Properties.Status.in(1, 3))
                    .orderAsc(DownloadTaskDao.Properties.Time)
                    .list();
            // Each task not already running is queued with status 3; the queue loop starts it
            // later with a new engine id.
            for (DownloadTask task : unfinished) {
                synchronized (DownloadTaskManager.class) {
                    if (indexOf(currentDownloadCountList, task) < 0) {
                        addDownloadQueue(task);
                    }
                }
            }
        }
        List<DownloadTask> finished = new ArrayList<>();
        synchronized (DownloadTaskManager.class) {
            // Walks a copy, because the body removes finished and failed tasks from the running
            // list.
            for (DownloadTask task : new ArrayList<>(currentDownloadCountList)) {
                // 只有迅雷引擎(0, 2)的任务在这里查询
                if (task.getDownloadEngine() == 1 || task.getDownloadEngine() == 3) {
                    continue;
                }
                int taskId = (int) task.getTaskId();
                // An id the engine no longer knows reads as TASK_FAILED, with speed 0 and size 0.
                int state = XlDownloadImpl.getXlDownloadState(taskId);
                long speed = XlDownloadImpl.getDownloadSpeed(taskId);
                long fileSize = XlDownloadImpl.getXlFileSize(taskId);
                long downloadSize = XlDownloadImpl.getDownloadSize(taskId);
                // A size of 0 (not yet known) keeps the stored size, such as the one taken from
                // the torrent at creation.
                if (fileSize > 0) {
                    task.setFileSize(fileSize);
                }
                task.setHasDownloadSize(downloadSize);
                // The speed is capped before the int cast, so a very large long cannot wrap to a
                // negative value.
                task.setDownloadSpeed((int) Math.min(speed, Integer.MAX_VALUE));
                // Progress is a whole percent: 512 of 2048 bytes gives 512*100/2048 = 25. The cap
                // holds it at 100 if the downloaded count passes the size. The step is skipped
                // while the size is 0, which also avoids dividing by zero.
                if (task.getFileSize() > 0) {
                    task.setProgress((int) Math.min(100, downloadSize * 100 / task.getFileSize()));
                }
                // On success the task is completed, leaves the lists and its engine task is
                // removed. Listeners hear about it after this loop, in the second locked block.
                if (state == XLDownloadManager.TASK_SUCCESS) {
                    task.setStatus(2);
                    task.setProgress(100);
                    task.setDownloadSpeed(0);
                    // If the size is still unknown, the downloaded byte count becomes the size.
                    if (task.getFileSize() <= 0) {
                        task.setFileSize(downloadSize);
                    }
                    task.setHasDownloadSize(task.getFileSize());
                    // Completion time in whole seconds since the epoch, cast to int.
                    task.setConpletedTime((int) (System.currentTimeMillis() / 1000));
                    removeDownloadQueueTask(task);
                    new XlDownloadImpl().deleteTask(taskId, task.getFileName());
                    notSpeedCount.remove(taskId);
                    finished.add(task);
                } else if (state == XLDownloadManager.TASK_FAILED || state == XLDownloadManager.TASK_STOPPED) {
                    task.setStatus(-1);
                    task.setDownloadSpeed(0);
                    removeDownloadQueueTask(task);
                    new XlDownloadImpl().deleteTask(taskId, task.getFileName());
                    notSpeedCount.remove(taskId);
                } else if (speed == 0) {
                    // Zero speed on a running task adds one to the per-id count, about once a
                    // second.
                    setNotSpeedCount(taskId, getNotSpeedCount(taskId) + 1);
                    // 连续10次没有速度: 回到等待队列, 让出下载位置
                    if (getNotSpeedCount(taskId) >= 10) {
                        // The counter is cleared first. stopEngineTask runs while the task is
                        // still on the running list, so it finds the engine task. waitTask then
                        // moves the task to the end of the waiting queue with status 3.
                        notSpeedReset(task);
                        stopEngineTask(task);
                        waitTask(task);
                    }
                } else {
                    // Any nonzero speed clears the count, so only consecutive zero-speed passes
                    // add up.
                    notSpeedReset(task);
                }
                // Every visited task is written back, whichever branch ran.
                dao.update(task);
            }
        }
        // Under the lock, so a task deleted or finished meanwhile is not handed on again after
        // the listeners were told it is gone.
        synchronized (DownloadTaskManager.class) {
            for (DownloadTask task : finished) {
                notifyDownloadFinish(task);
            }
            // Everything not finished, newest first, including paused and failed tasks. Listeners
            // get it on this polling thread, not the main thread.
            List<DownloadTask> unfinished = dao.queryBuilder()
                    .where(DownloadTaskDao.Properties.Status.notEq(2))
                    .orderDesc(DownloadTaskDao.Properties.Time)
                    .list();
            for (DownloadStateUpDateListener listener : listenerList) {
                listener.onUpDate(unfinished);
            }
        }
    }

    // 正在下载的任务列表与任务状态(1)保持一致
    private void currentDownloadCount(DownloadTask downloadTask) {
        // Status 1 moves the task from waiting to running without duplicating it. Any other status
        // only takes it off the running list and leaves the waiting list as it is.
        synchronized (DownloadTaskManager.class) {
            if (downloadTask.getStatus() == 1) {
                remove(currentWaitDownloadCountList, downloadTask);
                if (indexOf(currentDownloadCountList, downloadTask) < 0) {
                    currentDownloadCountList.add(downloadTask);
                }
            } else {
                remove(currentDownloadCountList, downloadTask);
            }
        }
    }

    /**
     * Never returns; runs on the DownloadTaskQueue daemon thread, one pass a second. An exception
     * is printed and skips that pass's sleep.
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

    /**
     * Starts waiting tasks while fewer than 同时下载任务数 run. On mobile data with 移动网络下载 off,
     * running tasks go back to waiting instead and nothing starts until Wi-Fi is back.
     */
    private static void downloadQueueCountControl() {
        // Reads the field without creating a manager, so nothing happens until init has run.
        DownloadTaskManager manager = DownloadService.downloadTaskManager;
        if (manager == null) {
            return;
        }
        // Checked before the lock. Pausing sets status 0 and empties both lists, so once the
        // battery recovers this loop has nothing to restart. Tasks resume only through startTask
        // or startAllTask.
        if (isBatteryLowBlocked()) {
            pauseAllTask2();
            return;
        }
        synchronized (DownloadTaskManager.class) {
            if (isMobileNetBlocked()) {
                // Walks a copy, since pauseTaskInCall moves each task off the running list. The
                // tasks stay in the waiting list, so they restart once Wi-Fi is back.
                for (DownloadTask task : new ArrayList<>(currentDownloadCountList)) {
                    manager.pauseTaskInCall(task);
                }
                return;
            }
            // Example: limit 3, 1 running, 4 waiting. Two tasks are taken from the head and
            // started, which leaves 2 waiting.
            while (currentDownloadCountList.size() < getMaxDownloadCount()
                    && !currentWaitDownloadCountList.isEmpty()) {
                // Taken off the head before startTask, so a task that is finished or already
                // running is simply dropped from the queue.
                DownloadTask task = currentWaitDownloadCountList.remove(0);
                startTask(task);
                // startTask put the task back at the end, so it could not start. Without this
                // break the loop would keep taking it and re-adding it.
                if (indexOf(currentWaitDownloadCountList, task) >= 0) {
                    break;
                }
            }
        }
    }

    /**
     * Takes a task off both lists. Callers that hold an engine task stop it first, since
     * stopEngineTask acts only while the task is on the running list.
     */
    private static void removeDownloadQueueTask(DownloadTask downloadTask) {
        synchronized (DownloadTaskManager.class) {
            remove(currentDownloadCountList, downloadTask);
            remove(currentWaitDownloadCountList, downloadTask);
        }
    }

    /**
     * A missing key reads as 0.
     */
    private int getNotSpeedCount(int id) {
        Integer count = notSpeedCount.get(id);
        return count == null ? 0 : count;
    }

    private void setNotSpeedCount(int id, int count) {
        notSpeedCount.put(id, count);
    }

    private void notSpeedReset(DownloadTask downloadTask) {
        // Keyed by the int cast of the engine task id, the same key subscribeDownTasks uses.
        notSpeedCount.remove((int) downloadTask.getTaskId());
    }


    /**
     * onAddTasks posts a DownloadStateCallbackRunnable to the main looper, and that runnable calls
     * notifyAddTask, so onAddTask listeners run on the main thread.
     */
    public static class DownloadStateCallback {
        static {
            NativeUtil.classes3Init0(245);
        }

        static void notifyAddTask(DownloadTask task) {
            for (DownloadStateUpDateListener downloadStateUpDateListener : listenerList) {
                downloadStateUpDateListener.onAddTask(task);
            }
        }

        // 回调下载状态
        public static void onAddTasks(DownloadTask task) {
            new Handler(Looper.getMainLooper()).post(new DownloadStateCallbackRunnable(task));
        }

    }

    /**
     * Makes this the manager and starts its two loops on daemon threads. A second manager does
     * nothing.
     */
    public void init() {
        // The check and the set share the class lock, so two racing callers leave one active
        // manager. The loser returns without starting any thread.
        synchronized (DownloadTaskManager.class) {
            if (DownloadService.downloadTaskManager != null) {
                return;
            }
            DownloadService.downloadTaskManager = this;
        }
        // Daemon threads do not keep the process alive. The subscribe loop uses this instance's
        // counter and restored flag; the queue loop is static.
        Thread subscribe = new Thread(new DownloadTaskManagerRunnable(this), "DownloadTaskSubscribe");
        subscribe.setDaemon(true);
        subscribe.start();
        Thread queue = new Thread(DownloadTaskManagerQueueRunnable.INSTANCE, "DownloadTaskQueue");
        queue.setDaemon(true);
        queue.start();
    }

    // 删除下载任务
    public static void deleteTasks(List<DownloadTask> downTasks, boolean deleteFile) {
        // Walks a copy, so the caller's list may change during deletion.
        for (DownloadTask task : new ArrayList<>(downTasks)) {
            deleteTask(task, deleteFile);
        }
    }

    public static void deleteTask(DownloadTask task, boolean deleteFile) {
        synchronized (DownloadTaskManager.class) {
            // The engine task is stopped before the task leaves the running list, where
            // stopEngineTask needs it. A task never stored (null id) is not deleted from the DAO.
            stopEngineTask(task);
            removeDownloadQueueTask(task);
            DownloadTaskDao dao = dao();
            if (dao != null && task.getId() != null) {
                dao.delete(task);
            }
            // onRemoveTask runs later on the main thread.
            new Handler(Looper.getMainLooper()).post(new DownloadTaskRunnable(task));
        }
        // The file is removed outside the lock, and recursively when it is a directory. A null or
        // empty name skips it, because the path is built from the save dir and the name.
        if (deleteFile && task.getFileName() != null && !task.getFileName().isEmpty()) {
            deleteFile(new File(FileUtils.getFilePath(task.getFileSaveDir(), task.getFileName())));
        }
    }

    // 下载多个任务
    public static void startTasks(List<DownloadTask> downTasks) {
        // Each task goes through startTask, so past the limit the rest queue in list order.
        for (DownloadTask task : new ArrayList<>(downTasks)) {
            startTask(task);
        }
    }

    // 暂停多个任务
    public static void pauseTasks(List<DownloadTask> downTasks) {
        for (DownloadTask task : new ArrayList<>(downTasks)) {
            pauseTask(task);
        }
    }

    public static void pauseTask(DownloadTask downloadTask) {
        synchronized (DownloadTaskManager.class) {
            // A finished task is left as it is. Any other task loses its engine task and leaves
            // both lists with status 0, so neither loop restarts it.
            if (downloadTask.getStatus() == 2) {
                return;
            }
            stopEngineTask(downloadTask);
            removeDownloadQueueTask(downloadTask);
            downloadTask.setStatus(0);
            downloadTask.setDownloadSpeed(0);
            update(downloadTask);
        }
    }

    // 移动网络下暂停: 任务回到等待队列, 有Wi-Fi时继续
    private void pauseTaskInCall(DownloadTask downloadTask) {
        // Unlike pauseTask, the task goes back to the waiting queue with status 3, so the queue
        // loop restarts it later with a new engine id.
        synchronized (DownloadTaskManager.class) {
            stopEngineTask(downloadTask);
            addDownloadQueue(downloadTask);
        }
    }

    // 删除已下载的部分, 重新下载
    public static void reDownload(DownloadTask downloadTask) {
        synchronized (DownloadTaskManager.class) {
            // Stopping and unlisting come first so the engine stops writing; only then is the file
            // deleted and progress reset. startTask re-enters the held lock and may queue the task
            // instead of starting it.
            stopEngineTask(downloadTask);
            removeDownloadQueueTask(downloadTask);
            deleteFile(new File(FileUtils.getFilePath(downloadTask.getFileSaveDir(), downloadTask.getFileName())));
            downloadTask.setProgress(0);
            downloadTask.setHasDownloadSize(0);
            downloadTask.setDownloadSpeed(0);
            downloadTask.setStatus(0);
            update(downloadTask);
            startTask(downloadTask);
        }
    }

    /**
     * Marks the task finished without the engine: it is flagged as forced, gets a completion time
     * in seconds, and finish listeners and the notification fire at once on the caller's thread.
     */
    public static void forceFinish(DownloadTask task) {
        synchronized (DownloadTaskManager.class) {
            stopEngineTask(task);
            removeDownloadQueueTask(task);
            task.setStatus(2);
            task.setIsCoerceComplete(true);
            task.setConpletedTime((int) (System.currentTimeMillis() / 1000));
            task.setDownloadSpeed(0);
            update(task);
            notifyDownloadFinish(task);
        }
    }

    public static void waitTask(DownloadTask downloadTask) {
        // Public alias for addDownloadQueue. The no-speed path calls it after stopping the engine
        // task.
        addDownloadQueue(downloadTask);
    }

    /**
     * vt and uid are process-wide values kept only in memory; only setVt and setUid change them.
     */
    private static int vt = 0;

    private static String uid = "0000";

    public static native long pluginAddMagnetTask(String magnetUrl, String torrentHash,
                                                  String token, IAddMagnetTaskListener listener);

    //    添加磁力和BT下载任务
    public static long addMagnetTask(String magnetUrl, String torrentDir,
                                     String torrentFileName, IAddMagnetTaskListener listener) {
        // When no task can be created, the listener gets failed(-1, -1) on the main thread and -1
        // is returned.
        return XlDownloadImpl.addMagnetTask(magnetUrl, torrentDir, torrentFileName, listener);
    }

    // 添加迅雷下载任务
    /**
     * One file (selectIndex) of the .torrent at torrentPath, saved under
     * THUNDER_DOWNLOAD_SAVE_PATH. torrentHash is the info-hash (read from the torrent when empty);
     * the engine needs no token.
     */
    public static long addXlTask(String torrentPath, int selectIndex, String torrentHash,
                                 String token) {
        // Makes sure the loops run. Returns -1 when the torrent cannot be read or selectIndex is
        // outside 0..fileCount-1; for example, index 3 of a 3-file torrent.
        manager();
        TorrentInfo info = XlDownloadImpl.openTorrentXl(torrentPath);
        if (info == null || selectIndex < 0 || selectIndex >= info.getFileCount()) {
            return -1;
        }
        // The engine task exists before the row is stored; addNewTask may remove it again if the
        // task must wait.
        long taskId = XlDownloadImpl.addXlTask(torrentPath, selectIndex, torrentHash, token);
        if (taskId == -1) {
            return -1;
        }
        // Name and size come from the torrent's file entry, so they are shown before the engine
        // reports a size.
        TorrentFileInfo file = info.getFiles().get(selectIndex);
        DownloadTask task = new DownloadTask();
        task.setTaskId(taskId);
        task.setMagnet(torrentHash == null || torrentHash.isEmpty() ? info.getInfoHash() : torrentHash);
        task.setTorrentPath(torrentPath);
        task.setFileIndex(selectIndex);
        task.setFileSaveDir(BaseAppConfig.THUNDER_DOWNLOAD_SAVE_PATH);
        task.setFileName(file.getPath());
        task.setFileSize(file.getSize());
        // Link type 0 with engine 0 makes a later restart go through startXlTask to startDownload
        // with the torrent path and index.
        task.setLinkType(0);
        task.setDownloadEngine(0);
        return addNewTask(task);
    }

    // 添加http/ftp/ed2k任务
    public static long addXlOtherTask(String url, String saveDir,
                                      String fileName) {
        manager();
        // The engine task is made first; -1 from it means nothing is stored.
        long taskId = XlDownloadImpl.addXlOtherTask(url, saveDir, fileName);
        if (taskId == -1) {
            return -1;
        }
        DownloadTask task = new DownloadTask();
        task.setTaskId(taskId);
        // 链接同时存入 magnet(复制链接) 和 PikPakUrl(查重)
        task.setMagnet(url);
        task.setPikPakUrl(url);
        task.setFileSaveDir(saveDir);
        // When no name is given, the engine's name is used, which is null if the engine does not
        // know the id.
        task.setFileName(fileName == null || fileName.isEmpty() ? XlDownloadImpl.getFileName(taskId) : fileName);
        // Read right after creation, so it may still be 0; the polling loop fills it in later.
        task.setFileSize(XlDownloadImpl.getFileSize((int) taskId));
        // Link type 1 makes a restart go through startOtherTask with the stored URL.
        task.setLinkType(1);
        task.setDownloadEngine(0);
        return addNewTask(task);
    }

    /**
     * Stores a task the engine has just started and tells the listeners. Beyond 同时下载任务数 (or
     * on mobile data with 移动网络下载 off) it waits in the queue.
     */
    private static long addNewTask(DownloadTask task) {
        DownloadTaskManager manager = manager();
        // Status 1 and the creation time are set before the insert. The time orders startAllTask
        // (oldest first) and the listener list (newest first).
        task.setStatus(1);
        task.setTime(System.currentTimeMillis());
        synchronized (DownloadTaskManager.class) {
            DownloadTaskDao dao = dao();
            if (dao != null) {
                // Without a DAO the task is kept only in memory, and update() skips any task whose
                // id is null.
                dao.insert(task);
            }
            if (currentDownloadCountList.size() >= getMaxDownloadCount() || isMobileNetBlocked()) {
                // 排队时不占用引擎任务, 开始时再新建
                new XlDownloadImpl().deleteTask((int) task.getTaskId(), task.getFileName());
                // The row stays with status 3 and the removed engine id until startTask assigns a
                // new one.
                addDownloadQueue(task);
            } else {
                // The status is already 1, so this puts the task on the running list.
                manager.currentDownloadCount(task);
            }
        }
        // onAddTask runs later on the main thread.
        DownloadStateCallback.onAddTasks(task);
        return task.getTaskId();
    }

    // 添加PP下载任务
    public static native boolean addPPTask(String magnetUrl,
                                           String fileName, String savePath, int selectIndex,
                                           String fileHash, String torrentPath,
                                           String token, XlDownloadImpl.Callback callback);

    // 添加种子文件下载任务
    public static native long addTorrentTask(String magnetUrl, int selectIndex,
                                             String fileHash, String token);


    /**
     * Only this variant declares RemoteException, so callers must handle it, unlike getVideoUrl.
     */
    // 插件播放地址: 插件未连接时抛出 RemoteException
    public static String getVideoUrl2(String path) throws RemoteException {
        // While the plugin is up, the path is returned unchanged.
        if (!PluginHelper.isOperation()) {
            throw new RemoteException("plugin not connected");
        }
        return path;
    }

    // 边下边播地址
    public static String getVideoUrl(String path) {
        // Returns the URL the Xunlei engine gives for a file path through getLocalUrl.
        return XlDownloadImpl.getLocalUrl(path);
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String newUid) {
        uid = newUid;
    }

    public static void setVt(int newVt) {
        vt = newVt;
    }

    public static int getVt() {
        return vt;
    }

    // 添加下载任务
    public static native long addFlashTask(String url, String name);

    /**
     * Lazily creates the manager. init stores it in DownloadService.downloadTaskManager and it is
     * read back from there, so two racing callers both get the one that won.
     */
    private static DownloadTaskManager manager() {
        DownloadTaskManager manager = DownloadService.downloadTaskManager;
        if (manager == null) {
            new DownloadTaskManager().init();
            manager = DownloadService.downloadTaskManager;
        }
        return manager;
    }

    private static DownloadTaskDao dao() {
        // Null until the app has a DaoSession; every caller checks for null and skips storage.
        DaoSession session = BaseApp.getDaoSession();
        return session == null ? null : session.getDownloadTaskDao();
    }

    private static void update(DownloadTask task) {
        DownloadTaskDao dao = dao();
        // Tasks never inserted (null id) are not written.
        if (dao != null && task.getId() != null) {
            dao.update(task);
        }
    }

    // 同时下载任务数 (设置页默认 3, 范围 1..8)
    private static int getMaxDownloadCount() {
        // A setting below 1 gives 1, so at least one task can run; a missing setting gives 3.
        return Math.max(1, SettingUtils.getIntSetting("同时下载任务数", 3));
    }

    // 低电量继续 off: at low battery (15% or less, not charging) every task is paused
    private static boolean isBatteryLowBlocked() {
        Context context = BaseApp.getAppContext();
        // With 低电量继续 on (the default) or no context, the battery never blocks.
        if (context == null || SettingUtils.getBooleanSetting("低电量继续", true)) {
            return false;
        }
        // Registering a null receiver returns the last sticky battery Intent without registering
        // anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Any nonzero EXTRA_PLUGGED means a power source is attached, so there is no block.
        if (battery == null || battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            return false;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // Integer test without division: level 30 on scale 200 gives 3000 <= 3000, exactly 15%, so
        // it blocks. A missing level (-1) never blocks.
        return level >= 0 && level * 100 <= 15 * battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    // 移动网络下载关闭且当前不是Wi-Fi
    private static boolean isMobileNetBlocked() {
        if (SettingUtils.getBooleanSetting("移动网络下载", true)) {
            return false;
        }
        // Blocked only when there is a context and no Wi-Fi.
        Context context = BaseApp.getAppContext();
        return context != null && !Utils.isWifi(context);
    }

    /**
     * Stops the engine task of a running task. Engine ids are given anew at each start, so only a
     * task in the running list owns the id it holds.
     */
    private static void stopEngineTask(DownloadTask task) {
        if (indexOf(currentDownloadCountList, task) < 0) {
            return;
        }
        int taskId = (int) task.getTaskId();
        // Engine 1 is paused in the flash engine, engine 3 has no engine task, and any other
        // engine's task is removed from the Xunlei engine.
        switch (task.getDownloadEngine()) {
            case 1:
                FlashDownloadImpl.pauseTask(taskId);
                break;
            case 3:
                break;
            default:
                new XlDownloadImpl().deleteTask(taskId, task.getFileName());
                break;
        }
    }

    private static void notifyDownloadFinish(DownloadTask task) {
        // Listeners run first, on the caller's thread: the polling thread or forceFinish's caller.
        // The notification and sound follow, and any exception there is logged, not thrown.
        for (DownloadStateUpDateListener listener : listenerList) {
            listener.onDownloadFinish(task);
        }
        Context context = BaseApp.getAppContext();
        if (context == null) {
            return;
        }
        try {
            if (SettingUtils.getBooleanSetting("完成通知", true)) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel is created on Android 8.0 and later, where notifications need
                    // one; creating an existing channel again is allowed.
                    nm.createNotificationChannel(new NotificationChannel("download_finish", "下载完成", NotificationManager.IMPORTANCE_DEFAULT));
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download_finish")
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle("下载完成")
                        .setContentText(task.getFileName())
                        .setAutoCancel(true);
                // The DAO id is the notification id, so each stored task gets its own; unsaved
                // tasks share id 0.
                nm.notify(task.getId() == null ? 0 : task.getId().intValue(), builder.build());
            }
            if (SettingUtils.getBooleanSetting("铃声通知", true)) {
                Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                if (ringtone != null) {
                    ringtone.play();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "finish notice failed: " + e);
        }
    }

    private static void deleteFile(File file) {
        // listFiles is null for a plain file or a missing path, so recursion stops there. Children
        // go first so each directory is empty when it is deleted; failures are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private static int indexOf(List<DownloadTask> list, DownloadTask task) {
        for (int i = 0; i < list.size(); i++) {
            DownloadTask t = list.get(i);
            // Matches by identity or by equal non-null DAO id, so a separately loaded copy of the
            // same row counts as the same task. A task without an id matches only itself.
            if (t == task || (t.getId() != null && t.getId().equals(task.getId()))) {
                return i;
            }
        }
        return -1;
    }

    private static void remove(List<DownloadTask> list, DownloadTask task) {
        // Removes the first match only; the lists hold no duplicates because every add checks
        // indexOf first.
        int i = indexOf(list, task);
        if (i >= 0) {
            list.remove(i);
        }
    }
}
