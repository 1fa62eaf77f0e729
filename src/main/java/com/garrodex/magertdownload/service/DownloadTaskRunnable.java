package com.garrodex.magertdownload.service;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.entity.DownloadTask;

/**
 * Carries one task into a run. The task is fixed at construction.
 */
public final class DownloadTaskRunnable implements Runnable {
    public final DownloadTask task;

    static {
        NativeUtil.classes3Init0(297);
    }

    public DownloadTaskRunnable(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void run() {
        DownloadTaskManager.notifyRemoveTask(task);
    }
}
