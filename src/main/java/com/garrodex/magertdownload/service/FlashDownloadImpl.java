/*
 * Static native bindings for the flash engine, engine 1 in DownloadTaskManager. They cover task
 * creation from URLs, torrents and DownloadTask objects; state, speed, size and health queries by
 * int task id; and playback URLs. DownloadTaskManager calls startFlashTask when it starts an
 * engine-1 task and pauseTask when it stops one. openTorrentFile is the only instance method.
 */
package com.garrodex.magertdownload.service;

import android.content.Context;

import com.flash.download.bean.TorrentFileInfo;
import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.entity.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.List;

public class FlashDownloadImpl {

    static {
        NativeUtil.classes3Init0(308);
    }

    /**
     * A weak reference, so it does not keep the binder, or through it the service, alive; starts
     * null.
     */
    private static WeakReference<DownloadService.DownloadBinder> downloadBinderWeakReference = null;

    public static native boolean initFlashDownload(Context context, String token);

    // 打开种子文件，获取参数
    public native List<TorrentFileInfo> openTorrentFile(String torrentPath);

    // 添加种子下载任务
    public static native long addTorrentTask(String url, int fileIndex, String savePath, String token);

    // 获取下载速度
    public static native long getDownloadSpeed(int taskId);

    // 获取下载任务的状态信息
    public static native String getDownloadTaskInfo(int taskId);

    // 获取下载任务的真实状态
    public static native int getDownloadTrueState(int taskId);

    // 获取下载任务的状态
    public static native int getDownloadState(int taskId);

    public static native long getFileSize(int taskId);

    public static native long getDownloadSize(int taskId);

    public static native int getHealth(int taskId);

    /**
     * Takes the task id as a String, unlike the int ids of the other getters.
     */
    public static native String getFileName(String taskId);

    // 添加下载任务
    public static native long addFlashTask(String url, String savePath);

    /**
     * Returns the engine task id; DownloadTaskManager.startTask treats -1 as failure.
     */
    public static native long startFlashTask(DownloadTask downloadTask);

    // 获取链接文件名
    public static native String getLinkFileName(String url);

    public static native String getVideoUrl(String fileName);

    public static native String getVideoUrl2(int tid, int idx, String listener);

    public static native void pauseTask(int tid);

    private static native boolean taskIsExist(String name, int fileIndex);

    // 给下载引擎设置接口对象
    public static native void setDownloadBinder(DownloadService.DownloadBinder binder);

}
