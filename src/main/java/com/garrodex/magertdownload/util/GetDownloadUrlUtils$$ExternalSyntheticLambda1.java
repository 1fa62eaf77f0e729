/*
 * A Runnable holding a Callback and a Data result. GetDownloadUrlUtils builds one after magnet2Url
 * returns and posts it to the main looper; its run is native.
 */
package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

public final class GetDownloadUrlUtils$$ExternalSyntheticLambda1  implements Runnable {
    public final GetDownloadUrlUtils.Callback f$0;
    public final GetDownloadUrlUtils.Data f$1;

    static {
        NativeUtil.classes3Init0(174);
    }

	public GetDownloadUrlUtils$$ExternalSyntheticLambda1(GetDownloadUrlUtils.Callback callback, GetDownloadUrlUtils.Data data) {
        this.f$0 = callback;
        this.f$1 = data;
	}

    @Override
    public final native void run();
}
