package com.garrodex.wkDownloader.vip.http;

/**
 * getOrderAttach 的 data：attach 为订单附加礼品（GiftApp 的 JSON 数组）。
 */
public class OrderAttachResponse {
    private String attach;

    public String getAttach() {
        return attach;
    }
}
