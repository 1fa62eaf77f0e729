/*
 * An immutable pair set once in the constructor. Both getters return the stored strings unchanged,
 * and neither value is checked for null or empty.
 */
package com.garrodex.wkDownloader.vip.entity;

/**
 * 支付方式的一个渠道：id 为支付方式 id，channel 为渠道（wechat / alipay / wechat_scan ...）。
 */
public class PayItem {
    private final String id;
    private final String channel;

    public PayItem(String id, String channel) {
        this.id = id;
        this.channel = channel;
    }

    public String getId() {
        return id;
    }

    public String getChannel() {
        return channel;
    }
}
