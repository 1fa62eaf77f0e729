/*
 * Shows the downloaded-video screen: the activity sets its layout and toolbar title, and
 * BeautyVideoDownloadFragment in videoDownloadContainer does the listing.
 */
package com.garrodex.wkDownloader.activity

import android.os.Bundle
import android.view.MenuItem
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.fragment.downloadFragment.BeautyVideoDownloadFragment

/**
 * 已下载视频：hosts BeautyVideoDownloadFragment, which lists the .mp4 files of
 * <storage>/<app name>/视频, newest first.
 */
class VideoDownloadActivity : BaseActivity() {

    /** One downloaded video; lastModified is "yyyy-MM-dd HH:mm:ss". */
    data class VideoFile(
        val name: String,
        val path: String,
        val size: Long,
        val lastModified: String
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bh_activity_video_download)
        initToolbar(getString(R.string.bh_video_download_title))
        /**
         * The fragment is added only on a fresh start; after recreation the FragmentManager
         * restores the one already there, which replace would otherwise swap for a new instance.
         */
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.videoDownloadContainer, BeautyVideoDownloadFragment())
                .commit()
        }
    }

    /**
     * No menu item is handled here, so returning false leaves every click unconsumed.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean = false
}
