/*
 * A package-private StringCallback with native onError and onResponse handlers. Unlike the
 * adapter, it holds no callback of its own.
 */
package com.garrodex.magertdownload.offline.data;

import com.nmmedit.protect.NativeUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class WeiYunParseDefaultCallback extends StringCallback {

    static {
        NativeUtil.classes3Init0(293);
    }

    @Override
    public native void onError(Call call, Exception e, int id);

    @Override
    public native void onResponse(String response, int id);
}
