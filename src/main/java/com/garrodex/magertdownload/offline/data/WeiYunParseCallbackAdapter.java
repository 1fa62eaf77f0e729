/*
 * A package-private StringCallback from the zhy okhttp library that holds a
 * WeiYunParseHelper.Callback. Its onError and onResponse handlers are both native.
 */
package com.garrodex.magertdownload.offline.data;

import com.nmmedit.protect.NativeUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class WeiYunParseCallbackAdapter extends StringCallback {
    final WeiYunParseHelper.Callback callback;

    static {
        NativeUtil.classes3Init0(295);
    }

    WeiYunParseCallbackAdapter(WeiYunParseHelper.Callback callback) {
        this.callback = callback;
    }

    @Override
    public native void onError(Call call, Exception e, int id);

    @Override
    public native void onResponse(String response, int id);
}
