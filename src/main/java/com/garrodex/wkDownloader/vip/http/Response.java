/*
 * Generic envelope that Gson fills from each server reply by matching field names; callers treat
 * code 200 as success and otherwise show msg. Keys missing from a reply keep their defaults, so a
 * missing code reads as 0 (failure) and a missing isPass as false. shops and payMode stay null
 * unless the reply includes them.
 */
package com.garrodex.wkDownloader.vip.http;

import androidx.annotation.NonNull;

import com.garrodex.wkDownloader.vip.entity.PayMode;
import com.garrodex.wkDownloader.vip.entity.Shop;

import java.util.List;

/**
 * 服务器统一返回：code 200 为成功，msg 为提示，data 为数据。
 * 商品接口另带 shops / payMode，绑定接口另带 isPass（是否已设置密码）。
 */
public class Response<T> {
    private int code;
    private String msg;
    private T data;
    private boolean isPass;
    private List<Shop> shops;
    private List<PayMode> payMode;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isPass() {
        return isPass;
    }

    public List<Shop> getShops() {
        return shops;
    }

    public List<PayMode> getPayMode() {
        return payMode;
    }

    @NonNull
    @Override
    public String toString() {
        // Only code, msg and data are printed; isPass, shops and payMode are left out.
        return "Response{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
