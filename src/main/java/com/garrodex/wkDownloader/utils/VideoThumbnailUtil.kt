package com.garrodex.wkDownloader.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream

/**
 * 视频封面：the first frame of a video, kept as a small JPEG beside it (clip.mp4 -> clip.jpg).
 */
object VideoThumbnailUtil {
    /** Longest side of a saved cover, in pixels. */
    private const val MAX_SIDE = 480

    /** The cover file of a video: same folder, same base name, ".jpg". */
    @JvmStatic
    fun buildSidecarJpegPath(videoFile: File): File =
        File(videoFile.parentFile, videoFile.nameWithoutExtension + ".jpg")

    /** The first frame, scaled down to at most MAX_SIDE; null if the file cannot be read. */
    @JvmStatic
    fun getFirstFrame(path: String): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: return null
            scaleDown(frame)
        } catch (e: Exception) {
            null
        } finally {
            try {
                retriever.release()
            } catch (_: Exception) {
            }
        }
    }

    /** Writes the bitmap as a JPEG; false if it could not be written. */
    @JvmStatic
    fun saveJpeg(bitmap: Bitmap, file: File): Boolean {
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            }
        } catch (e: Exception) {
            false
        }
    }

    private fun scaleDown(bitmap: Bitmap): Bitmap {
        val longest = maxOf(bitmap.width, bitmap.height)
        if (longest <= MAX_SIDE) return bitmap
        val scale = MAX_SIDE.toFloat() / longest
        val w = maxOf(1, (bitmap.width * scale).toInt())
        val h = maxOf(1, (bitmap.height * scale).toInt())
        val scaled = Bitmap.createScaledBitmap(bitmap, w, h, true)
        if (scaled != bitmap) bitmap.recycle()
        return scaled
    }
}
