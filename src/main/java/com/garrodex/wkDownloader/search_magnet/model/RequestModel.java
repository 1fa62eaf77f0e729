package com.garrodex.wkDownloader.search_magnet.model;

/**
 * Where a site is searched. mainUrl is the site's root (relative result links are joined onto it,
 * and its host is shown under each row). searchUrl is the search page template: {keyword} is
 * replaced by the URL-encoded keyword and {page} by the page number (1, 2, ...); a template
 * without a scheme is taken relative to mainUrl.
 * Example: mainUrl "http://sitea.example", searchUrl "http://sitea.example/search/{keyword}/{page}".
 */
public class RequestModel {
    private String mainUrl;
    private String searchUrl;

    public String getMainUrl() {
        return mainUrl;
    }

    public String getSearchUrl() {
        return searchUrl;
    }
}
