/*
 * Lists the video files found under the two download save paths, searching sub-folders too, with
 * the newest first. onResume rescans the folders and hands the sorted list to the adapter, so the
 * list is current each time the screen comes back into view. A tap plays the file in the player
 * picked by the "player" setting. Both players receive a callback that opens CastScreenActivity
 * for the same path and name.
 */
package com.garrodex.wkDownloader.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mzplayer.PlayerActivity;
import com.tools.aplayer.APlayerActivity;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.config.AppConfig;
import com.garrodex.wkDownloader.utils.FileUtils;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.garrodex.wkDownloader.utils.TextUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本地视频: the video files under the app's download folders (sub-folders included), newest
 * first. Tapping one plays it in the player chosen in Settings ("player": 0 APlayer, else Mz).
 */
public class LocalVideoFileActivity extends BaseActivity {

    private VideoAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_file);
        initToolbar("本地视频");
        tvEmpty = findViewById(R.id.tvLocalVideoEmpty);
        RecyclerView recyclerView = findViewById(R.id.rvLocalVideo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> play(adapter.getItem(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt from disk on every resume, so files added or deleted while the
        // screen was away show up.
        List<File> videos = new ArrayList<>();
        for (String dir : new String[]{AppConfig.DOWNLOAD_SAVE_PATH, AppConfig.THUNDER_DOWNLOAD_SAVE_PATH}) {
            collectVideos(new File(dir), videos);
        }
        // Compares f2 to f1 for a descending order: a file changed at 200 sorts before one changed
        // at 100.
        Collections.sort(videos, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        adapter.setList(videos);
        tvEmpty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static void collectVideos(File dir, List<File> out) {
        // listFiles gives null for a missing or unreadable folder; such a folder then adds
        // nothing, and the empty text shows if no other folder has videos.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectVideos(file, out);
            } else if (FileUtils.isVideoFile(file.getAbsolutePath()) && !out.contains(file)) {
                out.add(file);
            }
        }
    }

    private void play(File file) {
        String name = file.getName();
        String path = file.getAbsolutePath();
        // A setting of 0, which is also the default when nothing is saved, selects APlayer; any
        // other value selects the Mz player.
        if (SettingUtils.getIntSetting("player", 0) == 0) {
            APlayerActivity.playVideo(this, name, path, false, 0, () -> CastScreenActivity.start(this, path, name));
        } else {
            PlayerActivity.playVideo(this, name, path, "", () -> CastScreenActivity.start(this, path, name));
        }
    }

    private static class VideoAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

        /**
         * One formatter per adapter, used only from convert on the UI thread.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        VideoAdapter() {
            super(R.layout.item_local_video_file);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, File item) {
            holder.setText(R.id.tvVideoName, item.getName());
            // Shows the size in readable units, two spaces, then the last-modified time in the
            // device locale.
            holder.setText(R.id.tvVideoInfo, TextUtil.convertSize(getContext(), item.length())
                    + "  " + format.format(new Date(item.lastModified())));
            holder.setText(R.id.tvVideoPath, item.getAbsolutePath());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
