/*
 * Stateless singleton Runnable that calls DownloadTaskManager.runQueueControlLoop, which never
 * returns. DownloadTaskManager.init starts it on a daemon thread named DownloadTaskQueue.
 */
package com.garrodex.magertdownload.service;

import com.nmmedit.protect.NativeUtil;

public final class DownloadTaskManagerQueueRunnable implements Runnable {
    static {
        NativeUtil.classes3Init0(302);
    }

    public static final DownloadTaskManagerQueueRunnable INSTANCE = new DownloadTaskManagerQueueRunnable();

    private DownloadTaskManagerQueueRunnable() {
    }

    @Override
    public final void run() {
        DownloadTaskManager.runQueueControlLoop();
    }
}
