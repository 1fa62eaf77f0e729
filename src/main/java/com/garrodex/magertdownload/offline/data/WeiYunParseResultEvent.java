/*
 * An event object carrying one parse result: the hash, parse type, parse result, raw JSON, a
 * request-succeeded flag and an error message. One constructor builds an error-only event, and the
 * other builds a full result event. All getters, setters and toString are native.
 */
package com.garrodex.magertdownload.offline.data;

import com.nmmedit.protect.NativeUtil;

public class WeiYunParseResultEvent {
    private String hash;
    private WeiYunParseHelper.Type type;
    private WeiYunParseHelper.AbsParseResult result;
    private String jsonData;
    /**
     * Defaults to false, so an error-only event always reads as a failed request.
     */
    private boolean isRequestSucceed = false;
    /**
     * Starts empty, so a full result event carries no error message unless it is set later.
     */
    private String errorMsg = "";

    static {
        NativeUtil.classes3Init0(33);
    }

    /**
     * Leaves hash, type, result and jsonData null, so readers of an error event must handle nulls.
     */
    public WeiYunParseResultEvent(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Assigns every field except errorMsg, which stays empty. jsonData has no setter and can only
     * be given here.
     */
    public WeiYunParseResultEvent(String hash,
                                  WeiYunParseHelper.Type type,
                                  WeiYunParseHelper.AbsParseResult result,
                                  boolean isRequestSucceed,
                                  String jsonData) {
        this.hash = hash;
        this.type = type;
        this.result = result;
        this.isRequestSucceed = isRequestSucceed;
        this.jsonData = jsonData;
    }

    public native String getHash();

    public native void setHash(String hash);

    public native WeiYunParseHelper.Type getType();

    public native void setType(WeiYunParseHelper.Type type);

    public native WeiYunParseHelper.AbsParseResult getResult();

    public native void setResult(WeiYunParseHelper.AbsParseResult result);

    public native boolean isRequestSucceed();

    public native void setRequestSucceed(boolean requestSucceed);

    public native String getErrorMsg();

    public native void setErrorMsg(String errorMsg);

    public native String getJsonData();

    /**
     * A separate native check from isRequestSucceed, which just reports the stored flag.
     */
    public native boolean isSucceed();

    @Override
    public native String toString();
}
