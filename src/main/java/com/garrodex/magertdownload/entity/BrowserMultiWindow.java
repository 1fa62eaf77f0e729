/*
 * Holds one open browser window as six mutable fields with plain getters and setters, built empty
 * or from all six values at once. Nothing here checks that coverPath names a file that exists, or
 * keeps it in step with url.
 */
package com.garrodex.magertdownload.entity;

/**
 * An open window (tab) of the in-app browser, table "BROWSER_MULTI_WINDOW"; coverPath is the
 * saved snapshot shown in the window list.
 */
public class BrowserMultiWindow {
    /**
     * Boxed Long, so it can be null, while time is a primitive long that reads 0 until it is set.
     */
    private Long id;
    private String title;
    private String url;
    private String coverPath;
    private String iconUrl;
    private long time;

    /**
     * coverPath comes before iconUrl, and both are Strings, so passing them in the wrong order
     * still compiles and swaps the two fields.
     */
    public BrowserMultiWindow(Long id, String title, String url, String coverPath, String iconUrl, long time) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.coverPath = coverPath;
        this.iconUrl = iconUrl;
        this.time = time;
    }

    /**
     * All Strings and id start null and time starts at 0.
     */
    public BrowserMultiWindow() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
