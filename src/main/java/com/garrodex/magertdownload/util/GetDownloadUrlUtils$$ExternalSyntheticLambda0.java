/*
 * A Runnable that holds only a Callback. GetDownloadUrlUtils builds one in the failure branch of
 * _lambda$getMagnet2Url$2 and posts it to the main looper; its run is native.
 */
package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

public final class GetDownloadUrlUtils$$ExternalSyntheticLambda0 implements Runnable {
    public final GetDownloadUrlUtils.Callback f$0;

    static {
        NativeUtil.classes3Init0(172);
    }

    public GetDownloadUrlUtils$$ExternalSyntheticLambda0(GetDownloadUrlUtils.Callback callback) {
        this.f$0 = callback;
    }

    @Override
    public final native void run();
}
