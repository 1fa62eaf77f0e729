// Stand-in for okhttputils (com.zhy.http.okhttp.builder.PostStringBuilder): a POST whose body is
// a string of the given media type (text/plain when none is given).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private String url;
    private String content = "";
    private MediaType mediaType = MediaType.get("text/plain;charset=utf-8");

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url)
                .post(RequestBody.create(content, mediaType)).build());
    }
}
