/*
 * One purchasable VIP product as received from the server: an id, name and description, a money
 * string, an integer discount_price and a fakaLink. With only getters, the fields come from keys
 * with the same names. toString prints just the id, name and money.
 */
package com.garrodex.wkDownloader.vip.entity;

import androidx.annotation.NonNull;

/**
 * 会员商品。discount_price 为原价，单位分。
 */
public class Shop {
    private int id;
    private String name;
    private String description;
    private String money;
    private int discount_price;
    private String fakaLink;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getMoney() {
        return money;
    }

    public int getDiscount_price() {
        return discount_price;
    }

    public String getFakaLink() {
        return fakaLink;
    }

    @NonNull
    @Override
    public String toString() {
        return "Shop{id=" + id + ", name='" + name + "', money='" + money + "'}";
    }
}
