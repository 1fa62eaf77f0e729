/*
 * A Runnable that captures, in order, a String, an int, two Strings and a Callback, the same kinds
 * that _lambda$getMagnet2Url$2 takes. Each is kept in a public final field set once by the
 * constructor; run is native.
 */
package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

public final class GetDownloadUrlUtils$$ExternalSyntheticLambda2 implements Runnable {
    public final String f$0;
    public final int f$1;
    public final String f$2;
    public final  String  f$3;
    public final GetDownloadUrlUtils.Callback f$4;

    static {
        NativeUtil.classes3Init0(175);
    }

    public GetDownloadUrlUtils$$ExternalSyntheticLambda2(String magnet, int type, String token, String index,GetDownloadUrlUtils.Callback callback) {
        this.f$0 = magnet;
        this.f$1 = type;
        this.f$2 = token;
        this.f$3 = index;
        this.f$4 = callback;
	}

    @Override
    public final native void run();
}
