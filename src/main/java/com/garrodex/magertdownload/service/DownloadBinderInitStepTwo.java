package com.garrodex.magertdownload.service;

import com.nmmedit.protect.NativeUtil;

/**
 * Runnable that keeps one DownloadBinderInitRunnable given at construction; its native run method
 * can reach that runnable's binder and listener fields.
 */
class DownloadBinderInitStepTwo implements Runnable {
    final DownloadBinderInitRunnable initRunnable;

    static {
        NativeUtil.classes3Init0(259);
    }

    DownloadBinderInitStepTwo(DownloadBinderInitRunnable initRunnable) {

        this.initRunnable = initRunnable;
    }

    @Override
    public native void run();
}
