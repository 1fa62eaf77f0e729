/*
 * A Runnable holding its enclosing GetDownloadUrlUtils$1 and a TorrentInfo. Through that outer
 * reference it can reach the enclosing object's hash and callback; its run is native.
 */
package com.garrodex.magertdownload.util;

import com.flash.download.bean.TorrentInfo;
import com.nmmedit.protect.NativeUtil;

class GetDownloadUrlUtils$1$1 implements Runnable {

    final GetDownloadUrlUtils$1 this$0;
    final TorrentInfo val$torrentInfo;

    static {
        NativeUtil.classes3Init0(196);
    }

     GetDownloadUrlUtils$1$1(GetDownloadUrlUtils$1 outer, TorrentInfo torrentInfo) {
        this.this$0 = outer;
        this.val$torrentInfo = torrentInfo;
    }

    @Override
    public native void run();
}
