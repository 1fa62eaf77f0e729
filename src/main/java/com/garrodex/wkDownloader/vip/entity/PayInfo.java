/*
 * There are no setters and no constructor, so the fields are filled from response keys with the
 * same names; renaming a field breaks that mapping.
 */
package com.garrodex.wkDownloader.vip.entity;

/**
 * create_order 的返回：pay 为支付页地址或二维码内容，query_url 为查询支付结果的地址。
 */
public class PayInfo {
    private String order;
    private String pay;
    private String query_url;

    public String getOrder() {
        return order;
    }

    public String getPay() {
        return pay;
    }

    public String getQuery_url() {
        return query_url;
    }
}
