/*
 * Thread.UncaughtExceptionHandler tied to one DownloadService given at construction. Its native
 * handler receives the thread that threw and the throwable, and can reach the service.
 */
package com.garrodex.magertdownload.service;

import com.nmmedit.protect.NativeUtil;

class DownloadServiceExceptionHandler implements Thread.UncaughtExceptionHandler {

    final DownloadService downloadService;

    static {
        NativeUtil.classes3Init0(296);
    }

    DownloadServiceExceptionHandler(DownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public native void uncaughtException(Thread thread, Throwable throwable);
}
