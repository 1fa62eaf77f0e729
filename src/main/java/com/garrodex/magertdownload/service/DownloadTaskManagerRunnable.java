package com.garrodex.magertdownload.service;

import com.nmmedit.protect.NativeUtil;

/**
 * Carries one manager instance into a run. The manager is fixed at construction.
 */
public final class DownloadTaskManagerRunnable implements Runnable {
    public final DownloadTaskManager manager;

    static {
        NativeUtil.classes3Init0(298);
    }

    public DownloadTaskManagerRunnable(DownloadTaskManager downloadTaskManager) {
        this.manager = downloadTaskManager;
    }

    @Override
    public final void run() {
        manager.runSubscribeLoop();
    }
}
