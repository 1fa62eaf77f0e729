/*
 * Lists downloaded video files in a RecyclerView, showing each file's name, formatted size, date
 * and a cover image. Tapping a row goes to the play callback, and the delete button goes to the
 * delete callback. Covers load in this order: a shared in-memory LruCache keyed by video path,
 * then a sidecar JPEG, then a freshly extracted first frame that is saved as that sidecar.
 * Decoding runs on a two-thread pool and results are posted back to the main thread. The image
 * view's tag holds the path it is waiting for, so a recycled row ignores covers meant for an
 * earlier video.
 */
package com.garrodex.wkDownloader.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.VideoDownloadActivity
import com.garrodex.wkDownloader.utils.VideoThumbnailUtil
import java.io.File
import java.text.DecimalFormat
import java.util.concurrent.Executors

class VideoDownloadAdapter(
    private val videoFiles: List<VideoDownloadActivity.VideoFile>,
    private val onDeleteClick: (VideoDownloadActivity.VideoFile, Int) -> Unit,
    private val onPlayClick: (VideoDownloadActivity.VideoFile) -> Unit
) : RecyclerView.Adapter<VideoDownloadAdapter.VideoViewHolder>() {

    /**
     * Companion members are shared by every adapter instance, so cached covers outlive any single
     * list.
     */
    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Two workers cap how many covers decode at once, and further loads wait in the queue.
         */
        private val executor = Executors.newFixedThreadPool(2)

        // 按 APP 最大内存动态设置上限（约 1/16），优先放解码后的 Bitmap（内存命中）
        private val bitmapCache: LruCache<String, Bitmap> =
            object : LruCache<String, Bitmap>(calculateCacheSizeBytes()) {
                // Each entry is weighed by its bitmap's byte count, so the limit is a byte budget
                // and the least recently used covers are evicted first.
                override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
            }

        /**
         * For example, a 256 MB heap limit gives a 16 MB cache.
         */
        private fun calculateCacheSizeBytes(): Int {
            val max = Runtime.getRuntime().maxMemory().toInt()
            return max / 16 // 1/16 fraction
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video_download, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.bind(videoFiles[position], position)
    }

    override fun getItemCount(): Int = videoFiles.size

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverImage: ImageView = itemView.findViewById(R.id.imgae)
        private val videoName: TextView = itemView.findViewById(R.id.videoName)
        private val videoSize: TextView = itemView.findViewById(R.id.videoSize)
        private val videoDate: TextView = itemView.findViewById(R.id.videoDate)
        private val deleteButton: ImageView = itemView.findViewById(R.id.deleteButton)

        /**
         * Listeners are set again on every bind, replacing those left from the view's previous
         * use. The delete callback receives the position captured at bind time.
         */
        fun bind(videoFile: VideoDownloadActivity.VideoFile, position: Int) {
            videoName.text = videoFile.name
            videoSize.text = formatFileSize(videoFile.size)
            videoDate.text = videoFile.lastModified
            loadCover(videoFile.path)

            itemView.setOnClickListener { onPlayClick(videoFile) }

            deleteButton.setOnClickListener { onDeleteClick(videoFile, position) }
        }

        private fun loadCover(videoPath: String) {
            val videoFile = File(videoPath)
            val coverFile = VideoThumbnailUtil.buildSidecarJpegPath(videoFile)
            // Resets to the placeholder first so a recycled row never keeps showing the previous
            // video's cover while loading.
            coverImage.setImageResource(R.drawable.format_video)
            coverImage.tag = videoPath

            // 尝试从缓存中获取 Bitmap
            val cachedBitmap = bitmapCache.get(videoPath)

            if (cachedBitmap == null) {
                executor.execute {
                    // 1) 优先加载小封面
                    var bmp: Bitmap? = loadFromSidecar(coverFile)
                    // 2) 若无小封面，尝试生成第一帧并保存小封面
                    if (bmp == null) {
                        val firstFrame = VideoThumbnailUtil.getFirstFrame(videoPath)
                        if (firstFrame != null) {
                            // Saving the sidecar lets later loads decode the small JPEG instead of
                            // extracting a frame again, even after the cache evicts the entry.
                            VideoThumbnailUtil.saveJpeg(firstFrame, coverFile)
                            bmp = firstFrame
                        }
                    }
                    if (bmp != null) {
                        // Only successes are cached, so a video with no cover is retried on each
                        // bind.
                        bitmapCache.put(videoPath, bmp)
                    }
                    mainHandler.post {
                        // If the row was rebound meanwhile, the tag no longer matches and the
                        // bitmap is not shown, though it stays cached.
                        if (coverImage.tag == videoPath && bmp != null) {
                            coverImage.setImageBitmap(bmp)
                        }
                    }
                }
                return
            }

            // 如果命中缓存，直接显示
            coverImage.setImageBitmap(cachedBitmap)
        }

        private fun loadFromSidecar(jpegFile: File): Bitmap? {
            // A missing or non-regular file returns null, so the caller falls back to frame
            // extraction. The catch covers decode failures that throw.
            if (!jpegFile.exists() || !jpegFile.isFile) return null
            return try {
                BitmapFactory.decodeFile(jpegFile.absolutePath)
            } catch (_: Throwable) {
                null
            }
        }

        private fun formatFileSize(size: Long): String {
            // "#.##" keeps at most two decimals. For example, 1536 bytes gives "1.5KB" and
            // 5,000,000 bytes gives "4.77MB".
            val decimalFormat = DecimalFormat("#.##")
            return when {
                size < 1024 -> "${size}B"
                size < 1024 * 1024 -> "${decimalFormat.format(size / 1024.0)}KB"
                size < 1024 * 1024 * 1024 -> "${decimalFormat.format(size / (1024.0 * 1024.0))}MB"
                else -> "${decimalFormat.format(size / (1024.0 * 1024.0 * 1024.0))}GB"
            }
        }
    }
}
