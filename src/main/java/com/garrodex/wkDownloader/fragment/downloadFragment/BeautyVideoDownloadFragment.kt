/*
 * Lists the .mp4 files in the app's 视频 folder on external storage, newest first, and lets the user
 * play or delete them. loadVideoFiles rescans the folder into videoFiles when the view is created
 * and on every resume. updateUI then switches between the list and the empty-state layout. The
 * adapter's two callbacks send a delete request through a confirmation dialog to deleteVideoFile,
 * and send a tap to playVideo, which hands the file to an external player.
 */
package com.garrodex.wkDownloader.fragment.downloadFragment

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.VideoDownloadActivity
import com.garrodex.wkDownloader.adapter.VideoDownloadAdapter
import com.garrodex.wkDownloader.utils.FileUtils
import com.garrodex.wkDownloader.vip.utils.FileUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BeautyVideoDownloadFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataLayout: LinearLayout
    private lateinit var adapter: VideoDownloadAdapter
    
    /**
     * The instance passed to the adapter is only cleared, appended to, sorted and trimmed in
     * place. It is never reassigned.
     */
    private val videoFiles = mutableListOf<VideoDownloadActivity.VideoFile>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_beauty_video_download, container, false)
        
        recyclerView = view.findViewById(R.id.recyclerView)
        noDataLayout = view.findViewById(R.id.noDataLayout)
        
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = VideoDownloadAdapter(
            videoFiles,
            { videoFile, position ->
                showDeleteDialog(videoFile, position)
            },
            { videoFile ->
                playVideo(videoFile)
            }
        )
        recyclerView.adapter = adapter
        // This is the first scan. onResume scans again right after, so the folder is read twice on
        // first display.
        loadVideoFiles()
        
        return view
    }
    
    override fun onResume() {
        super.onResume()
        // Refresh data when returning to the fragment
        loadVideoFiles()
    }
    
    private fun loadVideoFiles() {
        val videoDir = "${FileUtil.getExternalStorageDir()}/${getString(R.string.app_name)}/视频"
        val dir = File(videoDir)
        
        // Clearing first means that a missing or unreadable folder leaves an empty list and shows
        // the empty-state layout.
        videoFiles.clear()
        
        if (dir.exists() && dir.isDirectory) {
            // listFiles returns null for an unreadable folder, and the safe call turns that into
            // no entries. Only regular files ending in .mp4, in any letter case, pass the filter.
            dir.listFiles { file -> file.isFile && file.name.endsWith(".mp4", ignoreCase = true) }
                ?.forEach { file ->
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    val lastModified = sdf.format(Date(file.lastModified()))
                    videoFiles.add(
                        VideoDownloadActivity.VideoFile(
                            file.name,
                            file.absolutePath,
                            file.length(),
                            lastModified
                        )
                    )
                }
            
            // Sort by last modified time (newest first)
            if (videoFiles.size > 1) {
                // The yyyy-MM-dd HH:mm:ss fields run from year down to second at fixed width, so
                // comparing the strings character by character orders them by time.
                videoFiles.sortByDescending { it.lastModified }
            }
        }
        
        adapter.notifyDataSetChanged()
        updateUI()
    }
    
    private fun updateUI() {
        if (videoFiles.isEmpty()) {
            recyclerView.visibility = View.GONE
            noDataLayout.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            noDataLayout.visibility = View.GONE
        }
    }
    
    private fun showDeleteDialog(videoFile: VideoDownloadActivity.VideoFile, position: Int) {
        AlertDialog.Builder(requireContext())
            .setTitle("删除视频")
            .setMessage("确定要删除视频 \"${videoFile.name}\" 吗？")
            .setPositiveButton("删除") { _, _ ->
                deleteVideoFile(videoFile, position)
            }
            .setNegativeButton("取消", null)
            .show()
    }
    
    private fun deleteVideoFile(videoFile: VideoDownloadActivity.VideoFile, position: Int) {
        val file = File(videoFile.path)
        // Nothing happens when the file is missing or cannot be deleted, so the row stays and no
        // message is shown.
        if (file.exists() && file.delete()) {
            // 同时删除对应的封面图片（如果存在）
            runCatching {
                val coverFile = File(file.parentFile, file.nameWithoutExtension + ".jpg")
                if (coverFile.exists()) {
                    coverFile.delete()
                }
            }

            videoFiles.removeAt(position)
            adapter.notifyItemRemoved(position)
            // Rebinds the rows after the removed one. With five rows and position 1 deleted, four
            // remain and rows 1 to 3 are refreshed so they are bound again at their shifted
            // positions.
            adapter.notifyItemRangeChanged(position, videoFiles.size - position)
            updateUI()
        }
    }

    private fun playVideo(videoFile: VideoDownloadActivity.VideoFile) {
        try {
            val file = File(videoFile.path)
            if (file.exists()) {
                // Create an Intent to play the video
                val intent = Intent(Intent.ACTION_VIEW)

                // Create a Uri for the file, using FileProvider for Android N+
                val videoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // getUriForFile throws when the authority or the file's path is not configured
                    // for the provider. The catch falls back to a plain file URI.
                    try {
                        FileProvider.getUriForFile(
                            requireContext(),
                            FileUtils.FILE_PROVIDER_AUTHORITY,
                            file
                        )
                    } catch (e: Exception) {
                        // If FileProvider fails, fallback to file URI
                        Uri.fromFile(file)
                    }
                } else {
                    Uri.fromFile(file)
                }

                // Set the data type to video
                intent.setDataAndType(videoUri, "video/mp4")

                // Add flags to grant temporary read permission for the content URI
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // Add flag for new task
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                // Start the activity
                startActivity(intent)
            } else {
                Toast.makeText(requireContext(), "视频文件不存在", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(requireContext(), "无法播放此视频: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
