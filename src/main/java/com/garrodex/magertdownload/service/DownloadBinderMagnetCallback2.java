package com.garrodex.magertdownload.service;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.callback.IAddMagnetTaskListener;

/**
 * IAddMagnetTaskListener that pairs a DownloadBinder with a DownloadService.MagnetTaskListener
 * fixed at construction. Both callbacks are native: succeed gets a long task id with a file path,
 * failed a long task id with an error code. The wrapped listener takes int ids.
 */
class DownloadBinderMagnetCallback2 implements IAddMagnetTaskListener {

    final DownloadService.DownloadBinder downloadBinder;
    final DownloadService.MagnetTaskListener magnetTaskListener;

    static {
        NativeUtil.classes3Init0(210);
    }

    DownloadBinderMagnetCallback2(DownloadService.DownloadBinder downloadBinder, DownloadService.MagnetTaskListener magnetTaskListener) {
        this.downloadBinder = downloadBinder;
        this.magnetTaskListener = magnetTaskListener;
    }

    @Override
    public native void succeed(long taskId, String filePath);

    @Override
    public native void failed(long taskId, int errorCode);
}
