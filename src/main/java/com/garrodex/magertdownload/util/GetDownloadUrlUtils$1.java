/*
 * A Runnable that captures a hash string and a Callback in final fields set once by the
 * constructor; its run is native.
 */
package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

class GetDownloadUrlUtils$1 implements Runnable {

    final String val$hash;
    final GetDownloadUrlUtils.Callback val$callback;

    static {
        NativeUtil.classes3Init0(101);
    }

     GetDownloadUrlUtils$1(String hash, GetDownloadUrlUtils.Callback callback) {
        this.val$hash = hash;
        this.val$callback = callback;
    }

    @Override
    public native void run();
}
