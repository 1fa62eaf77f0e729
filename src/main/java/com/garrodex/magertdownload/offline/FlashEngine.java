/*
 * Couples a DownloadService with native methods that read torrent info, start and stop DownTasks,
 * compute sizes and manage a static FlashEngine instance. Only addTorrentTaskForDownload runs in
 * Java: it asks the service to add the torrent task and stores the returned id on the task.
 */
package com.garrodex.magertdownload.offline;

import com.nmmedit.protect.NativeUtil;
import com.cyvolio.downloadlib.parameter.TorrentInfo;
import com.garrodex.magertdownload.offline.entity.DownTask;
import com.garrodex.magertdownload.service.DownloadService;

import java.util.List;

public class FlashEngine {
    private static FlashEngine engine;
    private DownloadService downloadService;

    static {
        NativeUtil.classes3Init0(307);
    }

    public native DownloadService getDownloadService();

    public static native void init(DownloadService downloadService);

    public native TorrentInfo getTorrentFileInfo(String torrentPath);

    public native void startDownload(DownTask task);

    public native void stopDownload(DownTask task);

    /**
     * The service passed here is used directly by addTorrentTaskForDownload, so it must not be
     * null.
     */
    public FlashEngine(DownloadService downloadService) {
        this.downloadService = downloadService;
    }

    public static native FlashEngine get();

    native long getSize(TorrentInfo info, List<Integer> indexList);

    /**
     * Writes the service's returned id into task.taskId and always returns null. Any exception
     * from the service propagates to the caller.
     */
    public Object addTorrentTaskForDownload(DownTask task) throws Exception {
        task.taskId = downloadService.addTorrentTask(task);
        return null;
    }
}
