/*
 * Shows a bottom popup with two tabs listing the stored browser history and favorite rows, each
 * ordered by time, newest first. onCreate wires the list, the two tab labels and the close button,
 * then opens the history tab. Every tab switch re-reads its table through the app's DaoSession and
 * replaces the adapter's list. Both tables are copied into the same Row shape so that one adapter
 * draws either. A tapped row closes the popup and, when its link is non-empty, passes the link to
 * the listener set by setOnLinkClickListener.
 */
package com.garrodex.wkDownloader.dialog.browser;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.dao.BrowserFavoriteDao;
import com.garrodex.magertdownload.dao.BrowserHistoryDao;
import com.garrodex.magertdownload.dao.DaoSession;
import com.garrodex.magertdownload.entity.BrowserFavorite;
import com.garrodex.magertdownload.entity.BrowserHistory;
import com.garrodex.wkDownloader.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 历史记录与收藏：two tabs over the BrowserHistory and BrowserFavorite rows, newest first. Tapping a
 * row hands its link to the OnLinkClickListener and closes the dialog.
 */
public class WebHistoryAndFavoriteDialog extends BottomPopupView {

    /**
     * Receives the link of a tapped row after the popup has begun to dismiss.
     */
    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    /**
     * Common view of a history or favorite row; time is the stored value passed to Date, so it is
     * read as milliseconds since the epoch.
     */
    private static final class Row {
        final String title;
        final String url;
        final long time;

        Row(String title, String url, long time) {
            this.title = title;
            this.url = url;
            this.time = time;
        }
    }

    /**
     * Null until set; while null, a tap only closes the popup.
     */
    private OnLinkClickListener onLinkClickListener;
    private RowAdapter adapter;
    private TextView tabHistory;
    private TextView tabFavorite;
    private TextView emptyText;

    public WebHistoryAndFavoriteDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.onLinkClickListener = listener;
    }

    /**
     * Hands this view to XPopup with destroy-on-dismiss set, so the popup is torn down once it
     * closes.
     */
    public void showDialog() {
        new XPopup.Builder(getContext()).isDestroyOnDismiss(true).asCustom(this).show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bh_dialog_history_favorite;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tabHistory = findViewById(R.id.tabHistory);
        tabFavorite = findViewById(R.id.tabFavorite);
        emptyText = findViewById(R.id.historyEmpty);
        RecyclerView recyclerView = findViewById(R.id.historyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must exist before showTab(false) at the end of onCreate, which fills it; the
        // click handler reads the row at the tapped position from this same adapter.
        adapter = new RowAdapter();
        adapter.setOnItemClickListener((a, view, position) -> open(adapter.getItem(position).url));
        recyclerView.setAdapter(adapter);
        tabHistory.setOnClickListener(v -> showTab(false));
        tabFavorite.setOnClickListener(v -> showTab(true));
        findViewById(R.id.historyClose).setOnClickListener(v -> dismiss());
        showTab(false);
    }

    /**
     * favorite selects the tab: true reads BrowserFavorite and false reads BrowserHistory, while
     * the other tab label is dimmed to half alpha.
     */
    private void showTab(boolean favorite) {
        tabHistory.setSelected(!favorite);
        tabFavorite.setSelected(favorite);
        tabHistory.setAlpha(favorite ? 0.5f : 1f);
        tabFavorite.setAlpha(favorite ? 1f : 0.5f);
        List<Row> rows = new ArrayList<>();
        DaoSession daoSession = BaseApp.getDaoSession();
        // Without a DaoSession the list stays empty, so the empty text for the current tab is
        // shown.
        if (daoSession != null) {
            if (favorite) {
                List<BrowserFavorite> list = daoSession.getBrowserFavoriteDao().queryBuilder()
                        .orderDesc(BrowserFavoriteDao.Properties.Time).list();
                for (BrowserFavorite f : list) {
                    rows.add(new Row(f.getTitle(), f.getUrl(), f.getTime()));
                }
            } else {
                List<BrowserHistory> list = daoSession.getBrowserHistoryDao().queryBuilder()
                        .orderDesc(BrowserHistoryDao.Properties.Time).list();
                for (BrowserHistory h : list) {
                    rows.add(new Row(h.getTitle(), h.getUrl(), h.getTime()));
                }
            }
        }
        adapter.setList(rows);
        emptyText.setText(favorite ? R.string.bh_no_favorite : R.string.bh_no_history);
        emptyText.setVisibility(rows.isEmpty() ? VISIBLE : GONE);
    }

    /**
     * Dismisses first, then forwards; an empty url still closes the popup but reaches no listener.
     */
    private void open(String url) {
        dismiss();
        if (onLinkClickListener != null && !TextUtils.isEmpty(url)) {
            onLinkClickListener.onLinkClick(url);
        }
    }

    private static class RowAdapter extends BaseQuickAdapter<Row, BaseViewHolder> {
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        RowAdapter() {
            super(R.layout.bh_item_history_favorite);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Row row) {
            // Rows without a title show their url in the title line as well.
            holder.setText(R.id.rowTitle, TextUtils.isEmpty(row.title) ? row.url : row.title);
            holder.setText(R.id.rowUrl, row.url);
            holder.setText(R.id.rowTime, format.format(new Date(row.time)));
        }
    }
}
