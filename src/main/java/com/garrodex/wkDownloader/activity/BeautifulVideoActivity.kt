/*
 * Reads a video address and title from its extras and, unless it is restoring after a recreation,
 * plays the video at once; casting from either player goes to CastScreenActivity. Download runs on
 * a plain thread with its own OkHttp client, streams into a .part file, and renames it to the
 * final .mp4 only after the whole body has been copied. It then reports the result on the UI
 * thread, and a volatile flag stops a second download from starting while one is running.
 */
package com.garrodex.wkDownloader.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.mzplayer.PlayerActivity
import com.tools.aplayer.APlayerActivity
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.utils.SettingUtils
import com.garrodex.wkDownloader.vip.utils.FileUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 美女视频：plays the video at the given address through the chosen player (setting "player": 0
 * APlayer, otherwise Mz) as soon as it opens; 播放 plays it again and 下载 saves it into
 * <storage>/<app name>/视频, the folder VideoDownloadActivity lists.
 */
class BeautifulVideoActivity : BaseActivity() {

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_NAME = "name"

        @JvmStatic
        fun startActivity(context: Context, url: String?, name: String?) {
            val intent = Intent(context, BeautifulVideoActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_NAME, name)
            // A non-Activity context, such as the application context, has no task to start into,
            // so FLAG_ACTIVITY_NEW_TASK is required.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var url: String = ""
    private var name: String = ""
    /**
     * Volatile because the worker thread clears this flag while clicks on the main thread read it.
     */
    @Volatile
    private var downloading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bh_activity_beautiful_video)
        // Missing extras become empty strings; play and download then stop with an invalid-address
        // toast.
        url = intent.getStringExtra(EXTRA_URL) ?: ""
        name = intent.getStringExtra(EXTRA_NAME) ?: ""
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.bh_beautiful_video_title)
        }
        initToolbar(name)
        findViewById<TextView>(R.id.videoTitle).text = name
        findViewById<TextView>(R.id.videoUrl).text = url
        findViewById<View>(R.id.videoPlay).setOnClickListener { play() }
        findViewById<View>(R.id.videoDownload).setOnClickListener { download() }
        // Autoplay runs only on first creation, so a rotation does not launch the player again.
        if (savedInstanceState == null) {
            play()
        }
    }

    private fun play() {
        if (TextUtils.isEmpty(url)) {
            Toast("视频地址无效")
            return
        }
        // The default is 0, so an unset setting picks APlayer.
        if (SettingUtils.getIntSetting("player", 0) == 0) {
            APlayerActivity.playVideo(this, name, url, false, 0, object : APlayerActivity.CastClickListener {
                override fun onCast() {
                    CastScreenActivity.start(this@BeautifulVideoActivity, url, name)
                }
            })
        } else {
            PlayerActivity.playVideo(this, name, url, "", object : PlayerActivity.CastClickListener {
                override fun onCast() {
                    CastScreenActivity.start(this@BeautifulVideoActivity, url, name)
                }
            })
        }
    }

    private fun download() {
        if (TextUtils.isEmpty(url)) {
            Toast("视频地址无效")
            return
        }
        // The flag is checked and set on the main thread before the worker starts, so two quick
        // taps start only one download.
        if (downloading) {
            Toast("正在下载中...")
            return
        }
        val dir = File("${FileUtil.getExternalStorageDir()}/${getString(R.string.app_name)}/视频")
        // The characters \ / : * ? " < > | become underscores; for example, a/b:c is saved as
        // a_b_c.mp4.
        val safeName = name.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        val target = File(dir, "$safeName.mp4")
        // An existing file with the target name counts as already downloaded; its content is not
        // compared.
        if (target.exists()) {
            Toast("视频已下载")
            return
        }
        downloading = true
        Toast("开始下载...")
        Thread {
            // The unfinished data goes to .part, so the exists check above never sees a
            // half-written .mp4.
            val part = File(dir, "$safeName.mp4.part")
            val message = try {
                // Fails only when the folder neither exists nor can be created.
                if (!dir.exists() && !dir.mkdirs()) throw IllegalStateException("无法创建目录")
                val client = OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()
                // use closes the response, and its body with it, even when the copy throws.
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) {
                        // For example, a 404 ends as the toast "下载失败: HTTP 404".
                        throw IllegalStateException("HTTP " + response.code)
                    }
                    part.outputStream().use { out -> body.byteStream().copyTo(out) }
                }
                if (!part.renameTo(target)) throw IllegalStateException("无法保存文件")
                "下载成功"
            } catch (e: Exception) {
                // Any failure removes the partial file, so the next attempt starts from zero.
                part.delete()
                "下载失败: " + e.message
            }
            // The flag is cleared on the worker thread before the toast is posted, so a new
            // download can start as soon as this one ends.
            downloading = false
            runOnUiThread { Toast(message) }
        }.start()
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean = false
}
