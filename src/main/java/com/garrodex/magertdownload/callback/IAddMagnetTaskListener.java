package com.garrodex.magertdownload.callback;

import com.garrodex.magertdownload.helper.XLHelper;

/**
 * 磁力任务(获取种子)回调: succeed(taskId, torrentPath) once the .torrent is saved, failed(taskId,
 * errorCode) otherwise. Same shape as XLHelper.AddMagnetTaskListener, which it extends, so a
 * listener given to XlDownloadImpl goes straight on to XLHelper.
 */
public interface IAddMagnetTaskListener extends XLHelper.AddMagnetTaskListener {
}
