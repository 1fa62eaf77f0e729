// Stand-in for okhttputils (com.zhy.http.okhttp.callback.StringCallback): receives a response
// body as a string, or the error, with the request id.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
