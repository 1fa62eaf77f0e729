/*
 * Holds one visited page of the in-app browser as five mutable fields with plain getters and
 * setters. It is built empty or from all five values at once, and no value is checked or changed
 * on the way in.
 */
package com.garrodex.magertdownload.entity;

/**
 * A visited page of the in-app browser, table "BROWSER_HISTORY".
 */
public class BrowserHistory {
    /**
     * Boxed Long, so it can be null; time is a primitive long instead, and reads 0 until it is
     * set.
     */
    private Long id;
    private String title;
    private String url;
    private String iconUrl;
    private long time;

    public BrowserHistory(Long id, String title, String url, String iconUrl, long time) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
        this.time = time;
    }

    /**
     * Every object field starts null and time starts at 0 until the setters run.
     */
    public BrowserHistory() {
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
