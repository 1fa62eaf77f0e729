/*
 * A LitePal row with a single keyword field, set only through the constructor and read through
 * getKeyword.
 */
package com.garrodex.wkDownloader.search_magnet.db;

import org.litepal.crud.LitePalSupport;

/**
 * One searched keyword (column keyword).
 */
public class MagnetSearchHistoryDb extends LitePalSupport {
    private String keyword;

    public MagnetSearchHistoryDb() {
    }

    public MagnetSearchHistoryDb(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
