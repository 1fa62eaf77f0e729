/*
 * IAddMagnetTaskListener that pairs a DownloadBinder with a DownloadService.MagnetTaskListener
 * fixed at construction. Both callbacks are native: succeed gets a long task id with a URL, failed
 * a long task id with an error code. The wrapped MagnetTaskListener takes int ids instead.
 */
package com.garrodex.magertdownload.service;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.callback.IAddMagnetTaskListener;

class DownloadBinderMagnetCallback implements IAddMagnetTaskListener {
    final DownloadService.DownloadBinder downloadBinder;
    final DownloadService.MagnetTaskListener magnetTaskListener;

    static {
        NativeUtil.classes3Init0(208);
    }

    DownloadBinderMagnetCallback(DownloadService.DownloadBinder downloadBinder, DownloadService.MagnetTaskListener magnetTaskListener) {
        this.downloadBinder = downloadBinder;
        this.magnetTaskListener = magnetTaskListener;
    }

    @Override
    public native void succeed(long taskId, String url);

    @Override
    public native void failed(long taskId, int errorCode);
}
