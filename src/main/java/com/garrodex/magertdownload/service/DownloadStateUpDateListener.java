package com.garrodex.magertdownload.service;

import com.garrodex.magertdownload.entity.DownloadTask;

import java.util.List;

/**
 * 下载状态监听, registered with DownloadTaskManager.addDownloadListener.
 * onAddTask and onRemoveTask arrive on the main thread; onDownloadFinish and onUpDate may arrive
 * on the manager's polling thread.
 */
public interface DownloadStateUpDateListener {

    // 添加了任务
    void onAddTask(DownloadTask task);

    // 删除了任务
    void onRemoveTask(DownloadTask task);

    // 任务下载完成(或强行完成)
    void onDownloadFinish(DownloadTask task);

    // 每秒一次: 所有未完成的任务
    void onUpDate(List<DownloadTask> tasks);
}
