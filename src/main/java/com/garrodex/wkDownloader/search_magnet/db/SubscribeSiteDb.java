package com.garrodex.wkDownloader.search_magnet.db;

import org.litepal.crud.LitePalSupport;

/**
 * A subscribed site (by SiteModel id, column siteid). siteSwitch says whether the site takes part
 * in searches.
 */
public class SubscribeSiteDb extends LitePalSupport {
    private int siteId;
    private boolean siteSwitch;

    public SubscribeSiteDb() {
    }

    public SubscribeSiteDb(int siteId, boolean siteSwitch) {
        this.siteId = siteId;
        this.siteSwitch = siteSwitch;
    }

    public int getSiteId() {
        return siteId;
    }

    public boolean isSwitch() {
        return siteSwitch;
    }
}
