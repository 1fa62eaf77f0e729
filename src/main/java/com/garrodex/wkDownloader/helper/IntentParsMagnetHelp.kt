/*
 * Turns a pasted link into a download task or a torrent file list. A thunder link is decoded
 * first, so it goes on down the same path as the link it wraps. An ed2k, ftp or http(s) link is
 * checked against the download task table for duplicates. If it is new, it is added on the engine
 * chosen by BaseAppConfig.engine and recorded in the parse history by addEd2kParseHistory. A
 * magnet link reuses a torrent file already on disk, found through its history entry, or else
 * fetches the torrent through XlDownloadImpl; either way the torrent opens in
 * MagnetParseListActivity.
 */
package com.garrodex.wkDownloader.helper

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.flash.download.XLHelper
import com.garrodex.magertdownload.app.BaseApp
import com.garrodex.magertdownload.app.BaseAppConfig
import com.garrodex.magertdownload.callback.IAddMagnetTaskListener
import com.garrodex.magertdownload.dao.DownloadTaskDao
import com.garrodex.magertdownload.dao.MagnetParseHistoryDao
import com.garrodex.magertdownload.entity.MagnetParseHistory
import com.garrodex.magertdownload.service.DownloadTaskManager
import com.garrodex.magertdownload.service.FlashDownloadImpl
import com.garrodex.magertdownload.service.XlDownloadImpl
import com.garrodex.magertdownload.util.FileUtils
import com.garrodex.magertdownload.util.MagnetUtils
import com.garrodex.wkDownloader.activity.BaseActivity
import com.garrodex.wkDownloader.activity.MagnetParseListActivity
import com.garrodex.wkDownloader.app.App
import com.garrodex.wkDownloader.config.AppConfig
import com.garrodex.wkDownloader.utils.TextUtil

object IntentParsMagnetHelp {
    private const val TAG = "IntentParsMagnetHelp"

    @JvmStatic
    fun parseLinks(activity: BaseActivity, url: String) {
        // The dialog is shown before the scheme is known; each branch dismisses it, and the magnet
        // fetch does so only later, from its listener.
        activity.showLoadingDialog("解析中...")
        var url = url
        var downloadTaskDao = BaseApp.getDaoSession().downloadTaskDao
        // A thunder link is decoded first, so it goes on as the magnet, http, ftp or ed2k link it wraps.
        if (url.startsWith("thunder://")) {
            url = XLHelper.thunderDecode(url)
        }

        if (url.startsWith("ed2k://")
            || url.startsWith("ftp://")
            || url.startsWith("http://")
            || url.startsWith("https://")
        ) {
            activity.dismissLoadingDialog()
            // Engine 0 adds the task through DownloadTaskManager.addXlOtherTask and engine 1
            // through addFlashTask. With any other value the dialog is already dismissed, and the
            // link falls through to the magnet check and ends in the link-error toast.
            if (BaseAppConfig.engine == 0) {
                var fileName = XLHelper.getFileName(url)
                var savePath = AppConfig.THUNDER_DOWNLOAD_SAVE_PATH
                /*Skip if the same task already exists*/
                var sameTasks = downloadTaskDao.queryBuilder()
                    .where(DownloadTaskDao.Properties.PikPakUrl.eq(url), DownloadTaskDao.Properties.FileName.eq(fileName))
                    .list()
                if (sameTasks.size == 0) {
                    var taskId = DownloadTaskManager.addXlOtherTask(url, savePath, fileName)
                    // -1 is the failure result of addXlOtherTask; the method returns here, so no
                    // history entry is written.
                    if (taskId == -1L) {
                        activity.Toast2("添加任务失败")
                        return
                    }
                    // The history entry takes the name and size that the engine reports right
                    // after the task is added; a queued task (null) keeps the name from the link.
                    // An empty name falls back to the URL in addEd2kParseHistory.
                    addEd2kParseHistory(activity, url, XlDownloadImpl.getFileName(taskId) ?: fileName, XlDownloadImpl.getFileSize(taskId.toInt()))
                    activity.Toast2("添加任务成功")
                    return
                } else {
                    activity.Toast2("任务已存在")
                    return
                }
            } else if (BaseAppConfig.engine == 1) {
                var fileName = XLHelper.getFileName(url)
                var savePath = AppConfig.THUNDER_DOWNLOAD_SAVE_PATH
                /*Skip if the same task already exists*/
                var sameTasks = downloadTaskDao.queryBuilder()
                    .where(DownloadTaskDao.Properties.PikPakUrl.eq(url), DownloadTaskDao.Properties.FileName.eq(fileName))
                    .list()
                if (sameTasks.size == 0) {
                    var taskId = DownloadTaskManager.addFlashTask(url, savePath)
                    // The name here comes from FlashDownloadImpl by URL rather than from the link,
                    // and the size is looked up by the returned task id.
                    addEd2kParseHistory(activity, url, FlashDownloadImpl.getFileName(url), FlashDownloadImpl.getFileSize(taskId.toInt()))
                    activity.Toast2("添加任务成功")
                    return
                } else {
                    activity.Toast2("任务已存在")
                    return
                }
            }
        }
        if (url.startsWith("magnet:?")) {
            val magnetParseHistoryDao = App.getDaoSession().magnetParseHistoryDao
            // Magnet history rows hold the hash in their Url column, while ed2k and http rows hold
            // the full link (see addEd2kParseHistory).
            var hash = MagnetUtils.getRealMagnetHash(url)
            var list = magnetParseHistoryDao.queryBuilder().where(MagnetParseHistoryDao.Properties.Url.eq(hash)).list()
            // A cached entry is used only while its torrent file still exists on disk; otherwise
            // the torrent is fetched again.
            if (list.size > 0 && FileUtils.isExists(list[0].torrentFilePath)) {
                activity.dismissLoadingDialog()
                MagnetParseListActivity.openTorrentFile(activity, list[0].torrentFilePath, false)
            } else {
                // The torrent is saved under TORRENT_SAVE_PATH as the magnet hash plus ".torrent".
                // The listener dismisses the dialog, then either opens the result or reports the
                // error code.
                if (XlDownloadImpl.addMagnetTask(url, AppConfig.TORRENT_SAVE_PATH, MagnetUtils.getRealMagnetHash(url) + ".torrent", object : IAddMagnetTaskListener {
                    override fun succeed(taskId: Long, torrentPath: String) {
                        activity.dismissLoadingDialog()
                        MagnetParseListActivity.openTorrentFile(activity, torrentPath, false)
                    }

                    override fun failed(taskId: Long, errorCode: Int) {
                        activity.dismissLoadingDialog()
                        activity.Toast2("解析失败")
                        Toast.makeText(activity, "" + errorCode, Toast.LENGTH_SHORT).show()
                        Log.d(TAG, "解析失败: $errorCode")
                    }

                }) == -1L) {
                    activity.dismissLoadingDialog()
                    Toast.makeText(activity, "链接失效", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            activity.dismissLoadingDialog()
            activity.Toast2("链接错误")
        }
    }

    /**
     * A URL already in the history only has its time refreshed, so the name and size saved the
     * first time are kept. For a new entry, the torrent path stays empty because these links have
     * no torrent file.
     */
    private fun addEd2kParseHistory(context: Context, url: String, fileName: String, fileSize: Long) {
        var magnetParseHistoryDao = App.getDaoSession().magnetParseHistoryDao
        var list = magnetParseHistoryDao.queryBuilder().where(MagnetParseHistoryDao.Properties.Url.eq(url)).list()
        if (list.size > 0) {
            list[0]!!.time = System.currentTimeMillis()
            magnetParseHistoryDao.save(list[0])
            return
        }
        var name : String
        if (TextUtils.isEmpty(fileName)) {
            name = url
        } else {
            name = fileName
        }
        var history = MagnetParseHistory()
        history.fileName = name
        history.time = System.currentTimeMillis()
        history.torrentFilePath = ""
        // The size is stored as text formatted by TextUtil.convertSize, not as a byte count.
        history.fileSize = TextUtil.convertSize(context, fileSize)
        history.url = url
        magnetParseHistoryDao.save(history)
    }
}
