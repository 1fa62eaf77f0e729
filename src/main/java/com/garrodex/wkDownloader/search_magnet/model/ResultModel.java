/*
 * Plain mutable holder for one search row: every field starts null and is set through its setter
 * with no checks or copying, so any field may still be null when read. toString prints each field
 * and names the row's site rather than dumping it.
 */
package com.garrodex.wkDownloader.search_magnet.model;

/**
 * One result row of a site. magnet may be empty until it is read from the detail page at url.
 */
public class ResultModel {
    private String title;
    private String date;
    private String size;
    private String url;
    private String magnet;
    /**
     * The SiteModel whose rules produced this row, held by reference, so the row sees later
     * changes to that object.
     */
    private SiteModel siteModel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMagnet() {
        return magnet;
    }

    public void setMagnet(String magnet) {
        this.magnet = magnet;
    }

    public SiteModel getSiteModel() {
        return siteModel;
    }

    public void setSiteModel(SiteModel siteModel) {
        this.siteModel = siteModel;
    }

    @Override
    public String toString() {
        // A row with no site prints site=null instead of throwing.
        return "ResultModel{title='" + title + "', date='" + date + "', size='" + size
                + "', url='" + url + "', magnet='" + magnet + "', site="
                + (siteModel == null ? null : siteModel.getName()) + "}";
    }
}
