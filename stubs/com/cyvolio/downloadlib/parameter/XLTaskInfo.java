/*
 * Stand-in for the Xunlei download engine's task state (com.cyvolio.downloadlib, not served).
 * Written for this project: a snapshot of one XLDownloadManager task.
 */
package com.cyvolio.downloadlib.parameter;

public class XLTaskInfo {
    /** One of XLDownloadManager.TASK_*. */
    public int state;
    /** Engine error code when state is TASK_FAILED, else 0. */
    public int errorCode;
    public String fileName;
    /** Total bytes, 0 while unknown. */
    public long fileSize;
    public long downloadedSize;
    /** Bytes per second over the last second. */
    public long speed;
}
