/*
 * Shows stored parse-history rows, newest first, reloading them on resume, after a delete, after
 * clearing and on a swipe refresh. A tap goes to reopen: a saved torrent that still exists opens
 * in MagnetParseListActivity, otherwise the row's link is parsed again through
 * IntentParsMagnetHelp. The prefix is added back only for magnet rows, and isHash decides which
 * rows those are. Every database step goes through getDao and is skipped when there is no
 * DaoSession.
 */
package com.garrodex.wkDownloader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.dao.DaoSession;
import com.garrodex.magertdownload.dao.MagnetParseHistoryDao;
import com.garrodex.magertdownload.entity.MagnetParseHistory;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.databinding.FragmentMagnetParseHistoryBinding;
import com.garrodex.wkDownloader.dialog.MagneticSearchDialog;
import com.garrodex.wkDownloader.helper.IntentParsMagnetHelp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Parse history (fragment_magnet_parse_history), newest first. A magnet row keeps the magnet hash
 * in url and the fetched .torrent in torrentFilePath; a direct-link row keeps the link in url and
 * no torrent. Tapping a row reopens it: the saved torrent's file list, or the link parsed again.
 * A long press deletes the row; the menu clears them all.
 */
public class MagnetParseHistoryActivity extends BaseActivity {

    /**
     * Added in front of a bare hash to rebuild the full magnet link, both for display and for
     * parsing again.
     */
    private static final String MAGNET_PREFIX = "magnet:?xt=urn:btih:";

    private FragmentMagnetParseHistoryBinding binding;
    private HistoryAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MagnetParseHistoryActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentMagnetParseHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        titleBar(binding.toolbar);

        adapter = new HistoryAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> reopen(adapter.getItem(position)));
        // The deletion runs only after the user confirms. Returning true consumes the long press,
        // so the tap handler does not also reopen the row.
        adapter.setOnItemLongClickListener((a, view, position) -> {
            MagnetParseHistory history = adapter.getItem(position);
            new XPopup.Builder(this).asConfirm("删除记录", history.getFileName(), () -> {
                MagnetParseHistoryDao dao = getDao();
                // Without a session nothing is deleted, but the list still reloads and shows the
                // empty state.
                if (dao != null) {
                    dao.delete(history);
                }
                loadHistory();
            }, null).show();
            return true;
        });

        binding.back.setOnClickListener(v -> finish());
        binding.ivAdd.setOnClickListener(v -> new MagneticSearchDialog(this).showDialog("磁力链下载"));
        binding.ivMore.setOnClickListener(v -> new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择操作", new String[]{"清空解析记录"}, (position, text) ->
                        new XPopup.Builder(this).asConfirm("清空解析记录", "确定删除全部解析记录吗?", () -> {
                            MagnetParseHistoryDao dao = getDao();
                            if (dao != null) {
                                dao.deleteAll();
                            }
                            loadHistory();
                        }, null).show())
                .show());
        // Loading is synchronous, so the refresh spinner can be cleared as soon as loadHistory
        // returns.
        binding.swipe.setOnRefreshListener(() -> {
            loadHistory();
            binding.swipe.setRefreshing(false);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also shows rows that MagnetParseListActivity wrote or updated while this
        // screen was in the background.
        loadHistory();
    }

    private MagnetParseHistoryDao getDao() {
        DaoSession session = BaseApp.getDaoSession();
        // Null when the app has no DaoSession; every caller checks for this.
        return session == null ? null : session.getMagnetParseHistoryDao();
    }

    private void loadHistory() {
        MagnetParseHistoryDao dao = getDao();
        // Rows are sorted by Time descending, so a row whose time was just refreshed moves to the
        // top. With no DAO an empty list is used, and the "no data" image shows.
        List<MagnetParseHistory> list = dao == null ? new ArrayList<>()
                : dao.queryBuilder().orderDesc(MagnetParseHistoryDao.Properties.Time).list();
        adapter.setList(list);
        binding.ivNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The saved torrent while it still exists; otherwise the link (or the magnet rebuilt from its
     * hash) goes through the same parse as a pasted link.
     */
    private void reopen(MagnetParseHistory history) {
        String torrentPath = history.getTorrentFilePath();
        // isFile is false for a torrent deleted since the row was saved; the code then falls back
        // to the link below.
        if (!TextUtils.isEmpty(torrentPath) && new File(torrentPath).isFile()) {
            MagnetParseListActivity.openTorrentFile(this, torrentPath, false);
            return;
        }
        String url = history.getUrl();
        // A row with neither a usable torrent nor a url cannot be reopened and stays in the list.
        if (TextUtils.isEmpty(url)) {
            Toast2("记录已失效");
            return;
        }
        IntentParsMagnetHelp.parseLinks(this, isHash(history) ? MAGNET_PREFIX + url : url);
    }

    /**
     * Magnet rows keep the bare hash in url, direct-link rows the whole link.
     */
    private static boolean isHash(MagnetParseHistory history) {
        String url = history.getUrl();
        return url != null && !url.contains(":") && !TextUtils.isEmpty(history.getTorrentFilePath());
    }

    private static class HistoryAdapter extends BaseQuickAdapter<MagnetParseHistory, BaseViewHolder> {

        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        HistoryAdapter() {
            super(R.layout.item_magnet_parse_history);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, MagnetParseHistory item) {
            holder.setText(R.id.tvHistoryName, item.getFileName());
            // A missing size shows as blank instead of passing null to setText.
            holder.setText(R.id.tvHistorySize, item.getFileSize() == null ? "" : item.getFileSize());
            holder.setText(R.id.tvHistoryTime, format.format(new Date(item.getTime())));
            // Shows the same string that reopen would parse.
            holder.setText(R.id.tvHistoryUrl, isHash(item) ? MAGNET_PREFIX + item.getUrl() : item.getUrl());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
