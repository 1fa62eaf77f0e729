/*
 * Runnable that keeps a DownloadService.DownloadBinder and a DownloadService.InitListener given at
 * construction; its run method is native and can reach both fields, and the static block runs once
 * at class load.
 */
package com.garrodex.magertdownload.service;

import com.nmmedit.protect.NativeUtil;

class DownloadBinderInitRunnable implements Runnable {
    final DownloadService.DownloadBinder downloadBinder;
    final DownloadService.InitListener initListener;

    static {
        NativeUtil.classes3Init0(220);
    }

    DownloadBinderInitRunnable(DownloadService.DownloadBinder downloadBinder, DownloadService.InitListener initListener) {
        this.downloadBinder = downloadBinder;
        this.initListener = initListener;
    }

    @Override
    public native void run();
}
