package com.garrodex.wkDownloader.search_magnet.event;

import com.garrodex.wkDownloader.search_magnet.model.SiteModel;

/**
 * One site has finished the current search (succeeded or failed, see SiteModel.isSucceed).
 */
public class AddStatisticsEvent {
    private final SiteModel siteModel;

    public AddStatisticsEvent(SiteModel siteModel) {
        this.siteModel = siteModel;
    }

    public SiteModel getSiteModel() {
        return siteModel;
    }
}
