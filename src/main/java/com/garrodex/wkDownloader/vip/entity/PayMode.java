/*
 * A payment method read from the shop data: an id plus an optional list of channel names.
 */
package com.garrodex.wkDownloader.vip.entity;

import java.util.List;

public class PayMode {
    private String id;
    /** 可为空：没有渠道时 id 即渠道 */
    private List<String> channels;

    public String getId() {
        return id;
    }

    public List<String> getChannels() {
        return channels;
    }
}
