/*
 * Parses the .torrent given in the intent extra and lists its files with a checkbox each. The list
 * of files and the parallel list of tick flags, both filled once in onCreate, are shared by the
 * adapter, the row and select-all handlers, refreshSelection and startDownload. A failed parse
 * closes the screen before any views are set up. A successful parse first saves or updates the
 * history row, then builds the list. startDownload adds one task per ticked file and closes the
 * screen when at least one task was added.
 */
package com.garrodex.wkDownloader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvolio.downloadlib.parameter.TorrentFileInfo;
import com.cyvolio.downloadlib.parameter.TorrentInfo;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.dao.DaoSession;
import com.garrodex.magertdownload.dao.MagnetParseHistoryDao;
import com.garrodex.magertdownload.entity.MagnetParseHistory;
import com.garrodex.magertdownload.service.DownloadTaskManager;
import com.garrodex.magertdownload.service.XlDownloadImpl;
import com.garrodex.magertdownload.util.MagnetUtils;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.utils.FileUtils;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.garrodex.wkDownloader.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one .torrent (names and sizes). The user ticks files and starts them as BT tasks;
 * with the setting 自动勾选视频文件 (default on) the video files come ticked. Opening a torrent
 * keeps its parse-history row: the row is keyed by the torrent's hash in the same form the Home
 * parse looks a magnet up with (MagnetUtils.getRealMagnetHash), so the same magnet later reuses
 * this torrent.
 */
public class MagnetParseListActivity extends BaseActivity {

    private static final String EXTRA_TORRENT_PATH = "torrentPath";
    private static final String MAGNET_PREFIX = "magnet:?xt=urn:btih:";

    private String torrentPath;
    private TorrentInfo torrentInfo;
    /**
     * files and checked are parallel: index i of checked is the tick for file i. Both are filled
     * once in onCreate, and only the values in checked change afterwards.
     */
    private final List<TorrentFileInfo> files = new ArrayList<>();
    private final List<Boolean> checked = new ArrayList<>();
    private FileAdapter adapter;
    private CheckBox cbSelectAll;
    private TextView tvSelectedInfo;

    /**
     * Opens the file list of the .torrent at torrentPath.
     */
    public static void openTorrentFile(Context context, String torrentPath) {
        openTorrentFile(context, torrentPath, false);
    }

    /**
     * @param newTask start the screen in a new task, for a caller that is not an activity (a
     *                context that is not an activity always gets one)
     */
    public static void openTorrentFile(Context context, String torrentPath, boolean newTask) {
        // A null context falls back to the app context. That context is not an activity, so it
        // always gets FLAG_ACTIVITY_NEW_TASK.
        Context ctx = context != null ? context : BaseApp.getAppContext();
        Intent intent = new Intent(ctx, MagnetParseListActivity.class);
        intent.putExtra(EXTRA_TORRENT_PATH, torrentPath);
        if (newTask || !(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnet_parse_list);
        initToolbar("选择下载文件");

        torrentPath = getIntent().getStringExtra(EXTRA_TORRENT_PATH);
        // An empty or missing path skips the parse and is handled as a failed parse. The return
        // after finish keeps the code below from reading a null torrentInfo.
        torrentInfo = TextUtils.isEmpty(torrentPath) || !new File(torrentPath).isFile()
                ? null : XlDownloadImpl.openTorrentXl(torrentPath);
        if (torrentInfo == null) {
            Toast2("种子文件解析失败");
            finish();
            return;
        }
        // Runs before the views are set up and only after a successful parse, so a torrent that
        // cannot be read leaves no history row.
        saveParseHistory();

        files.addAll(torrentInfo.getFiles());
        boolean tickVideos = SettingUtils.getBooleanSetting("自动勾选视频文件", true);
        for (TorrentFileInfo file : files) {
            // With the setting off, every file starts unticked; with it on, only files whose names
            // pass isVideoFile start ticked.
            checked.add(tickVideos && FileUtils.isVideoFile(file.getName()));
        }

        TextView tvTorrentName = findViewById(R.id.tvTorrentName);
        TextView tvTorrentInfo = findViewById(R.id.tvTorrentInfo);
        tvTorrentName.setText(torrentInfo.getName());
        tvTorrentInfo.setText(getString(R.string.home_torrent_info, files.size(),
                TextUtil.convertSize(this, torrentInfo.getTotalSize())));
        findViewById(R.id.tvTorrentEmpty).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.rvTorrentFiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setList(files);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Flips one flag, redraws only that row, then updates the select-all box and the
            // summary.
            checked.set(position, !checked.get(position));
            adapter.notifyItemChanged(position);
            refreshSelection();
        });

        cbSelectAll = findViewById(R.id.cbSelectAll);
        cbSelectAll.setOnClickListener(v -> {
            // The box has already toggled when the click arrives, so its new state is applied to
            // every file.
            boolean all = cbSelectAll.isChecked();
            for (int i = 0; i < checked.size(); i++) {
                checked.set(i, all);
            }
            adapter.notifyDataSetChanged();
            refreshSelection();
        });
        tvSelectedInfo = findViewById(R.id.tvSelectedInfo);
        findViewById(R.id.btnStartDownload).setOnClickListener(v -> startDownload());
        // Sets the initial select-all state and summary for the auto-ticked files.
        refreshSelection();
    }

    /**
     * Writes or refreshes the history row of this torrent.
     */
    private void saveParseHistory() {
        DaoSession session = BaseApp.getDaoSession();
        if (session == null) {
            return;
        }
        MagnetParseHistoryDao dao = session.getMagnetParseHistoryDao();
        // The prefixed info hash is normalized the same way the Home parse looks up a magnet, so
        // both find the same row.
        String hash = MagnetUtils.getRealMagnetHash(MAGNET_PREFIX + torrentInfo.getInfoHash());
        List<MagnetParseHistory> list = dao.queryBuilder()
                .where(MagnetParseHistoryDao.Properties.Url.eq(hash)).list();
        // An existing row for this hash is reused, so opening the same torrent again updates one
        // row instead of adding another.
        MagnetParseHistory history = list.isEmpty() ? new MagnetParseHistory() : list.get(0);
        history.setUrl(hash);
        history.setTorrentName(new File(torrentPath).getName());
        // A torrent with no name is listed under its hash.
        history.setFileName(TextUtils.isEmpty(torrentInfo.getName()) ? hash : torrentInfo.getName());
        history.setTorrentFilePath(torrentPath);
        history.setFileSize(TextUtil.convertSize(this, torrentInfo.getTotalSize()));
        // A fresh time moves this row to the top of the history list, which sorts by time
        // descending.
        history.setTime(System.currentTimeMillis());
        dao.save(history);
    }

    private void refreshSelection() {
        int count = 0;
        long size = 0;
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) {
                count++;
                // Only ticked files count toward the total size; for example, two ticked files of
                // 100 and 50 bytes give 150 bytes.
                size += files.get(i).getSize();
            }
        }
        // The box is checked only when every file is ticked and there is at least one file: 3 of 3
        // checks it, 2 of 3 unchecks it, and an empty torrent leaves it unchecked.
        cbSelectAll.setChecked(count > 0 && count == files.size());
        tvSelectedInfo.setText(getString(R.string.home_selected_info, count, TextUtil.convertSize(this, size)));
    }

    /**
     * Starts one BT task per ticked file.
     */
    private void startDownload() {
        List<TorrentFileInfo> selected = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) {
                selected.add(files.get(i));
            }
        }
        if (selected.isEmpty()) {
            Toast2("请选择要下载的文件");
            return;
        }
        int added = 0;
        // Each ticked file becomes its own task, keyed by the file's index in the torrent; a
        // result of -1 means that task was not added.
        for (TorrentFileInfo file : selected) {
            long taskId = DownloadTaskManager.addXlTask(torrentPath, file.getIndex(),
                    torrentInfo.getInfoHash(), "");
            if (taskId != -1) {
                added++;
            }
        }
        // The screen closes when at least one task was added, even if others failed; it stays open
        // only when none were added.
        if (added == 0) {
            Toast2("添加任务失败");
            return;
        }
        Toast2("添加任务成功");
        finish();
    }

    private class FileAdapter extends BaseQuickAdapter<TorrentFileInfo, BaseViewHolder> {

        FileAdapter() {
            super(R.layout.item_magnet_parse_file);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, TorrentFileInfo item) {
            // The item's index in the adapter data selects its flag in checked. If indexOf returns
            // -1, the box is shown unticked instead of reading a bad index.
            int position = getData().indexOf(item);
            holder.setText(R.id.tvParseFileName, item.getName());
            holder.setText(R.id.tvParseFileSize, TextUtil.convertSize(getContext(), item.getSize()));
            CheckBox checkBox = holder.getView(R.id.cbParseFile);
            checkBox.setChecked(position >= 0 && checked.get(position));
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
