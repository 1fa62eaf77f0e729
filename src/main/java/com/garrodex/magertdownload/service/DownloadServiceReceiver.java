package com.garrodex.magertdownload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nmmedit.protect.NativeUtil;

/**
 * BroadcastReceiver tied to one DownloadService given at construction. Its native onReceive gets
 * each delivered Intent along with the context, and keeps a strong reference to the service.
 */
class DownloadServiceReceiver extends BroadcastReceiver {
    final DownloadService downloadService;

    static {
        NativeUtil.classes3Init0(292);
    }

    DownloadServiceReceiver(DownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public native void onReceive(Context context, Intent intent);
}
