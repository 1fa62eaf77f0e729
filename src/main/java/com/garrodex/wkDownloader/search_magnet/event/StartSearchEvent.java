package com.garrodex.wkDownloader.search_magnet.event;

/**
 * Asks the magnet search screen to search keyword (posted through EventBus).
 */
public class StartSearchEvent {
    private final String keyword;

    public StartSearchEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
