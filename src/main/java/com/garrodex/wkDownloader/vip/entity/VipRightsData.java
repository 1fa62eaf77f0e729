/*
 * One row of the VIP benefits list, immutable once constructed: a drawable resource id for the
 * icon, plus the title and description text that VipRightsAdapter binds.
 */
package com.garrodex.wkDownloader.vip.entity;

/**
 * 会员权益列表的一项。
 */
public class VipRightsData {
    private final int icon;
    private final String title;
    private final String desc;

    public VipRightsData(int icon, String title, String desc) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
