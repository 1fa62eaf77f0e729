/*
 * Carries one download task as mutable fields with plain getters and setters. Nothing here
 * validates, derives or links fields, so status, progress, fileSize and hasDownloadSize agree only
 * as far as the code that sets them makes them. An object is built empty and filled through
 * setters, or in one go from all twenty-two values in the constructor's fixed order.
 */
package com.garrodex.magertdownload.entity;

/**
 * A download task, one row of table "DOWNLOAD_TASK" (see DownloadTaskDao.Properties).
 * status as the UI reads it: 1 running, 2 finished; 0, 3 and -1 are stopped states it can resume.
 * linkType 0 is a torrent/magnet task whose magnet field holds the info hash; any other value is a
 * direct link (http/ftp/ed2k) whose magnet and PikPakUrl fields both hold the raw URL.
 */
public class DownloadTask {
    /**
     * Boxed Long, so it can be null; it is a separate value from taskId, and neither is set from
     * the other here.
     */
    private Long id;
    /**
     * A primitive long, so an object from the empty constructor reads 0 here rather than null
     * until setTaskId runs.
     */
    private long taskId;
    private String magnet;
    private String torrentPath;
    private String fileSaveDir;
    private String fileName;
    /**
     * A plain int with no range check: setStatus stores any value, including ones outside the
     * states listed above.
     */
    private int status;
    private int downloadSpeed;
    private int fileIndex;
    /**
     * fileSize and hasDownloadSize are longs, while progress and downloadSpeed are ints; no code
     * here computes progress from the two sizes.
     */
    private long fileSize;
    private long hasDownloadSize;
    private int progress;
    private int downloadEngine;
    /**
     * Both booleans default to false on the empty constructor. Their accessors keep the whole
     * field name, so they are getIsCoerceComplete and getIsOfflineTask.
     */
    private boolean isCoerceComplete;
    /**
     * An int, unlike the long time field, so it cannot hold a value above 2147483647.
     */
    private int conpletedTime;
    private boolean isOfflineTask;
    private int linkType;
    private String offlineCookie;
    private String PikPakUrl;
    private String token;
    private String jsonData;
    private long time;

    /**
     * Twenty-two positional arguments in runs of one type: four Strings, then three ints, two
     * longs, two ints, and four Strings near the end. Two neighbours given in the wrong order
     * still compile and land in the wrong fields.
     */
    public DownloadTask(Long id, long taskId, String magnet, String torrentPath, String fileSaveDir, String fileName, int status, int downloadSpeed, int fileIndex, long fileSize, long hasDownloadSize, int progress, int downloadEngine, boolean isCoerceComplete, int conpletedTime, boolean isOfflineTask, int linkType, String offlineCookie, String PikPakUrl, String token, String jsonData, long time) {
        this.id = id;
        this.taskId = taskId;
        this.magnet = magnet;
        this.torrentPath = torrentPath;
        this.fileSaveDir = fileSaveDir;
        this.fileName = fileName;
        this.status = status;
        this.downloadSpeed = downloadSpeed;
        this.fileIndex = fileIndex;
        this.fileSize = fileSize;
        this.hasDownloadSize = hasDownloadSize;
        this.progress = progress;
        this.downloadEngine = downloadEngine;
        this.isCoerceComplete = isCoerceComplete;
        this.conpletedTime = conpletedTime;
        this.isOfflineTask = isOfflineTask;
        this.linkType = linkType;
        this.offlineCookie = offlineCookie;
        this.PikPakUrl = PikPakUrl;
        this.token = token;
        this.jsonData = jsonData;
        this.time = time;
    }

    /**
     * Leaves object fields null, numbers 0 and booleans false until the setters run.
     */
    public DownloadTask() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTaskId() {
        return this.taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getMagnet() {
        return this.magnet;
    }

    /**
     * Only magnet changes here. A direct link needs setPikPakUrl called with the same URL as well,
     * because the class comment says both fields hold it.
     */
    public void setMagnet(String magnet) {
        this.magnet = magnet;
    }

    public String getTorrentPath() {
        return this.torrentPath;
    }

    public void setTorrentPath(String torrentPath) {
        this.torrentPath = torrentPath;
    }

    public String getFileSaveDir() {
        return this.fileSaveDir;
    }

    public void setFileSaveDir(String fileSaveDir) {
        this.fileSaveDir = fileSaveDir;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDownloadSpeed() {
        return this.downloadSpeed;
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getFileIndex() {
        return this.fileIndex;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getHasDownloadSize() {
        return this.hasDownloadSize;
    }

    public void setHasDownloadSize(long hasDownloadSize) {
        this.hasDownloadSize = hasDownloadSize;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloadEngine() {
        return this.downloadEngine;
    }

    public void setDownloadEngine(int downloadEngine) {
        this.downloadEngine = downloadEngine;
    }

    public boolean getIsCoerceComplete() {
        return this.isCoerceComplete;
    }

    public void setIsCoerceComplete(boolean isCoerceComplete) {
        this.isCoerceComplete = isCoerceComplete;
    }

    public int getConpletedTime() {
        return this.conpletedTime;
    }

    public void setConpletedTime(int conpletedTime) {
        this.conpletedTime = conpletedTime;
    }

    public boolean getIsOfflineTask() {
        return this.isOfflineTask;
    }

    public void setIsOfflineTask(boolean isOfflineTask) {
        this.isOfflineTask = isOfflineTask;
    }

    public int getLinkType() {
        return this.linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getOfflineCookie() {
        return this.offlineCookie;
    }

    public void setOfflineCookie(String offlineCookie) {
        this.offlineCookie = offlineCookie;
    }

    public String getPikPakUrl() {
        return this.PikPakUrl;
    }

    public void setPikPakUrl(String PikPakUrl) {
        this.PikPakUrl = PikPakUrl;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJsonData() {
        return this.jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public long getTime() {
        return this.time;
    }

    /**
     * Stored as given; nothing here fills time in automatically.
     */
    public void setTime(long time) {
        this.time = time;
    }
}
