/*
 * A Runnable holding only its enclosing GetDownloadUrlUtils$1, so it carries no result of its own;
 * its run is native.
 */
package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

class GetDownloadUrlUtils$1$2 implements Runnable {

    final GetDownloadUrlUtils$1 this$0;

    static {
        NativeUtil.classes3Init0(193);
    }

     GetDownloadUrlUtils$1$2(GetDownloadUrlUtils$1 outer) {
        this.this$0 = outer;
    }

    @Override
    public native void run();
}
