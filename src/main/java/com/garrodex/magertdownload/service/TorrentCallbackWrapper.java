/*
 * XlDownloadImpl.Callback subclass that captures an inner callback with a file name, save path,
 * file index, hash, torrent path and the task DAO at construction. Its native onMagnet2Url
 * override can use all of them when a URL result arrives. onTorrentFileInfo is inherited from
 * Callback unchanged.
 */
package com.garrodex.magertdownload.service;

import com.nmmedit.protect.NativeUtil;
import com.garrodex.magertdownload.dao.DownloadTaskDao;
import com.garrodex.magertdownload.util.GetDownloadUrlUtils;

class TorrentCallbackWrapper extends XlDownloadImpl.Callback {
    final XlDownloadImpl.Callback callback;
    final String fileName;
    final String finalSavePath;
    final int index;
    final String hash;
    final String currentTorrentPath;
    final DownloadTaskDao dataDao;

    static {
        NativeUtil.classes3Init0(36);
    }

    TorrentCallbackWrapper(XlDownloadImpl.Callback callback, String fileName, String finalSavePath, int index, String hash, String currentTorrentPath, DownloadTaskDao dataDao) {
        this.callback = callback;
        this.fileName = fileName;
        this.finalSavePath = finalSavePath;
        this.index = index;
        this.hash = hash;
        this.currentTorrentPath = currentTorrentPath;
        this.dataDao = dataDao;
    }

    @Override
    public native void onMagnet2Url(GetDownloadUrlUtils.Data data);
}
