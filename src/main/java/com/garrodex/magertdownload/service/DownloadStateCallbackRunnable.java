package com.garrodex.magertdownload.service;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.entity.DownloadTask;

/**
 * Carries one task into a run. The task is fixed at construction.
 */
public final class DownloadStateCallbackRunnable implements Runnable {
    public final DownloadTask task;

    static {
        NativeUtil.classes3Init0(71);
    }

    public DownloadStateCallbackRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DownloadTaskManager.DownloadStateCallback.notifyAddTask(task);
    }
}
