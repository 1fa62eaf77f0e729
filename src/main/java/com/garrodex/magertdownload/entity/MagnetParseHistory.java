/*
 * Holds one entry of the parse history as seven mutable fields with plain getters and setters,
 * built empty or from all seven values at once. Whether url holds a hash or a full link depends
 * only on what the caller passes; nothing here checks it or marks which kind it is.
 */
package com.garrodex.magertdownload.entity;

/**
 * One parsed link, one row of table "MAGNET_PARSE_HISTORY" (see MagnetParseHistoryDao.Properties).
 * url holds the magnet hash for a magnet, the link itself for a direct link; fileSize is display text.
 */
public class MagnetParseHistory {
    /**
     * Boxed Long, so it can be null, while time is a primitive long that starts at 0.
     */
    private Long id;
    private String torrentName;
    private String fileName;
    private String torrentFilePath;
    /**
     * Kept as text, for example a ready-made size string. Nothing here turns it into a number, so
     * it cannot be summed or compared by size without parsing it first.
     */
    private String fileSize;
    private String url;
    private long time;

    /**
     * Five Strings in a row, from torrentName to url, so two of them passed in swapped order still
     * compile and end up in the wrong fields.
     */
    public MagnetParseHistory(Long id, String torrentName, String fileName, String torrentFilePath, String fileSize, String url, long time) {
        this.id = id;
        this.torrentName = torrentName;
        this.fileName = fileName;
        this.torrentFilePath = torrentFilePath;
        this.fileSize = fileSize;
        this.url = url;
        this.time = time;
    }

    /**
     * All Strings and id start null, and time starts at 0.
     */
    public MagnetParseHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTorrentName() {
        return this.torrentName;
    }

    public void setTorrentName(String torrentName) {
        this.torrentName = torrentName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTorrentFilePath() {
        return this.torrentFilePath;
    }

    public void setTorrentFilePath(String torrentFilePath) {
        this.torrentFilePath = torrentFilePath;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    /**
     * The text is stored exactly as given, with no format check.
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
