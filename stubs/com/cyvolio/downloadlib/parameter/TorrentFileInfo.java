/*
 * Stand-in for the Xunlei download engine's torrent file entry (com.cyvolio.downloadlib, not
 * served). Written for this project: one file of a parsed .torrent, as XLDownloadManager reads it.
 */
package com.cyvolio.downloadlib.parameter;

public class TorrentFileInfo {
    private final int index;
    private final String name;
    private final String path;
    private final long size;

    public TorrentFileInfo(int index, String name, String path, long size) {
        this.index = index;
        this.name = name;
        this.path = path;
        this.size = size;
    }

    /** Position of the file in the torrent, the index a BT task is started with. */
    public int getIndex() {
        return index;
    }

    /** The file's own name (last part of its path). */
    public String getName() {
        return name;
    }

    /**
     * Where the file lands under the task's save directory, '/'-separated: the torrent name for a
     * single-file torrent, "<torrent name>/<path in the torrent>" for a multi-file one.
     */
    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
