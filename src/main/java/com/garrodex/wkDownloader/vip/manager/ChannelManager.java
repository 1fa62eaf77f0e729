/*
 * Resolves the distribution channel once and caches it in a lazily created singleton. On its first
 * call, getChannel reads the "CHANNEL" manifest meta-data and falls back to SELF_CHANNEL when the
 * value is missing, empty or unreadable. isSelfChannel compares the result against that fallback.
 */
package com.garrodex.wkDownloader.vip.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * 渠道：取自 AndroidManifest 的 meta-data「CHANNEL」，没有配置时为公司自有渠道。
 */
public class ChannelManager {
    public static final String SELF_CHANNEL = "self";

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile ChannelManager instance;
    private String channel;

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    public String getChannel() {
        // No lock guards channel, so concurrent first calls may each read the manifest, but they
        // store the same value.
        if (channel == null) {
            String value = null;
            try {
                ApplicationInfo info = Utils.getApp().getPackageManager().getApplicationInfo(
                        Utils.getApp().getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    // Bundle.getString returns null when the stored value is not a string, so a
                    // numeric CHANNEL entry also ends up as SELF_CHANNEL.
                    value = metaData.getString("CHANNEL");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            channel = TextUtils.isEmpty(value) ? SELF_CHANNEL : value;
        }
        return channel;
    }

    public boolean isSelfChannel() {
        // Also true when the manifest explicitly sets the channel to "self".
        return SELF_CHANNEL.equals(getChannel());
    }
}
