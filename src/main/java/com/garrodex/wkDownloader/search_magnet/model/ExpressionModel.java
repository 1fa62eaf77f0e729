package com.garrodex.wkDownloader.search_magnet.model;

/**
 * XPath rules of one site. group selects one node per result row on the search page; title, date,
 * size and url are read relative to that row. magnet is read relative to the row when url is
 * empty, and otherwise against the whole detail page that url points to.
 */
public class ExpressionModel {
    private String group;
    private String title;
    private String date;
    private String size;
    private String url;
    private String magnet;

    public String getGroup() {
        return group;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getMagnet() {
        return magnet;
    }
}
