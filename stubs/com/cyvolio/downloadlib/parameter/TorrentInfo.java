/*
 * Stand-in for the Xunlei download engine's torrent description (com.cyvolio.downloadlib, not
 * served). Written for this project: what XLDownloadManager reads out of a .torrent file.
 */
package com.cyvolio.downloadlib.parameter;

import java.util.Collections;
import java.util.List;

public class TorrentInfo {
    private final String infoHash;
    private final String name;
    private final boolean multiFiles;
    private final List<TorrentFileInfo> files;
    private final List<String> webSeeds;

    public TorrentInfo(String infoHash, String name, boolean multiFiles,
                       List<TorrentFileInfo> files, List<String> webSeeds) {
        this.infoHash = infoHash;
        this.name = name;
        this.multiFiles = multiFiles;
        this.files = Collections.unmodifiableList(files);
        this.webSeeds = Collections.unmodifiableList(webSeeds);
    }

    /** SHA-1 of the bencoded info dictionary, 40 hex digits in upper case. */
    public String getInfoHash() {
        return infoHash;
    }

    /** The torrent's name: the file name, or the root folder of a multi-file torrent. */
    public String getName() {
        return name;
    }

    public boolean isMultiFiles() {
        return multiFiles;
    }

    /** Root folder of a multi-file torrent, "" for a single-file one. */
    public String getMultiFileBaseFolder() {
        return multiFiles ? name : "";
    }

    public int getFileCount() {
        return files.size();
    }

    public List<TorrentFileInfo> getFiles() {
        return files;
    }

    /** The web seeds (BEP 19 url-list) the torrent names, possibly none. */
    public List<String> getWebSeeds() {
        return webSeeds;
    }

    public long getTotalSize() {
        long total = 0;
        for (TorrentFileInfo f : files) {
            total += f.getSize();
        }
        return total;
    }
}
