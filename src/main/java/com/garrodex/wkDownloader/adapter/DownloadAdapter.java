/*
 * Keeps an ordered list of DownloadTask objects for a RecyclerView and a separate selection list
 * used while multi-select is on. Tasks are matched by identity or by equal non-null id, so add and
 * addAll update or move an existing row instead of duplicating it. startSelectAction, reached from
 * a long press when actions exist, sets isSelecting, seeds the selection, adds the bar to the
 * activity's content view and tells the registered OnSelectIsShowListeners; cancelSelectAction
 * undoes each of those steps. Action buttons report the selected rows as current positions in list
 * order.
 */
package com.garrodex.wkDownloader.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.magertdownload.entity.DownloadTask;
import com.garrodex.magertdownload.util.FileUtils;
import com.garrodex.magertdownload.util.TextUtil;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.dialog.DownloadTaskPopup;
import com.garrodex.wkDownloader.fragment.callback.OnSelectIsShowListener;
import com.garrodex.wkDownloader.widget.TouchRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 下载任务列表. A row shows name, size, progress, speed and state; a click opens the task's
 * DownloadTaskPopup. A long press starts multi-select: rows get a check box and the actions added
 * with addSelectActionItem show in a bar at the bottom of the activity.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {

    // 多选操作
    public interface SelectAction {
        void onAction(View v, List<Integer> positions);
    }

    /**
     * Static, so one listener list is shared by every DownloadAdapter instance; a listener
     * registered once hears select start and cancel from any adapter. addOnSelectListener refuses
     * null and duplicates.
     */
    private static final List<OnSelectIsShowListener> onSelectIsShowListeners = new ArrayList<>();

    private final Activity activity;
    private final List<DownloadTask> list = new ArrayList<>();
    private final List<SelectActionItem> selectActionItems = new ArrayList<>();
    /**
     * Holds the same task objects as list; membership is checked with contains, so it follows
     * DownloadTask's equals.
     */
    private final List<DownloadTask> selected = new ArrayList<>();
    /**
     * The bar attached to android.R.id.content while selecting; null otherwise.
     */
    private View selectBar;
    private boolean isSelecting = false;

    public DownloadAdapter(Activity activity) {
        this.activity = activity;
    }

    public static void addOnSelectListener(OnSelectIsShowListener onSelectIsShowListener) {
        if (onSelectIsShowListener != null && !onSelectIsShowListeners.contains(onSelectIsShowListener)) {
            onSelectIsShowListeners.add(onSelectIsShowListener);
        }
    }

    /** The list needs nothing from its view: the fragments ask the TouchRecyclerView themselves. */
    public void setTouchRecyclerView(TouchRecyclerView touchRecyclerView) {
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip notifyDataSetChanged.
     */
    public List<DownloadTask> getList() {
        return list;
    }

    public int getCount() {
        return list.size();
    }

    public void clear() {
        list.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    public void add(DownloadTask task) {
        add(list.size(), task);
    }

    /**
     * An already listed task is moved: with [A,B,C] and add(2, A), A leaves index 0 and index
     * drops to 1 because the later rows shifted left, giving [B,A,C]. The index is then clamped to
     * 0..size, so add(99, X) appends and a negative index inserts at the front.
     */
    public void add(int index, DownloadTask task) {
        if (task == null) {
            return;
        }
        int old = indexOf(task);
        if (old >= 0) {
            list.remove(old);
            if (old < index) {
                index--;
            }
        }
        list.add(Math.max(0, Math.min(index, list.size())), task);
        notifyDataSetChanged();
    }

    /**
     * Adds the tasks: one already listed (same id) is replaced in place, a new one goes to the
     * end.
     */
    public void addAll(List<DownloadTask> tasks) {
        if (tasks == null) {
            return;
        }
        // A replaced task keeps its row position; if tasks holds two entries with the same id, the
        // first is appended and the second replaces it, so the last one wins.
        for (DownloadTask task : tasks) {
            int i = indexOf(task);
            if (i >= 0) {
                list.set(i, task);
            } else {
                list.add(task);
            }
        }
        notifyDataSetChanged();
    }

    public void remove(DownloadTask task) {
        int i = indexOf(task);
        if (i >= 0) {
            // Uses the listed object, which may be another instance with the same id as the one
            // passed in, so the selection drops the entry it actually holds.
            selected.remove(list.get(i));
            list.remove(i);
            notifyDataSetChanged();
        }
    }

    public boolean isSelecting() {
        return isSelecting;
    }

    // 添加多选后的操作
    public void addSelectActionItem(@DrawableRes int icon, String title, SelectAction action) {
        selectActionItems.add(new SelectActionItem(icon, title, action));
    }

    // 取消多选
    public void cancelSelectAction() {
        // Returns early when not selecting, so listeners never hear false twice in a row from one
        // adapter.
        if (!isSelecting) {
            return;
        }
        isSelecting = false;
        selected.clear();
        if (selectBar != null && selectBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) selectBar.getParent()).removeView(selectBar);
        }
        selectBar = null;
        notifyDataSetChanged();
        // Iterates a copy, so a listener that registers another during the callback does not
        // disturb the loop.
        for (OnSelectIsShowListener listener : new ArrayList<>(onSelectIsShowListeners)) {
            listener.onSelectIsShow(false);
        }
    }

    /**
     * The long-pressed task becomes the first selection, and notifyDataSetChanged rebinds every
     * row so the check boxes appear.
     */
    private void startSelectAction(DownloadTask first) {
        isSelecting = true;
        selected.clear();
        selected.add(first);
        showSelectBar();
        notifyDataSetChanged();
        for (OnSelectIsShowListener listener : new ArrayList<>(onSelectIsShowListeners)) {
            listener.onSelectIsShow(true);
        }
    }

    private void showSelectBar() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Without a content view no bar is shown, but selection mode still starts and listeners
        // still hear true.
        if (content == null) {
            return;
        }
        LinearLayout bar = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.engine_download_select_bar, content, false);
        for (SelectActionItem item : selectActionItems) {
            View button = LayoutInflater.from(activity).inflate(R.layout.engine_download_select_action, bar, false);
            ((ImageView) button.findViewById(R.id.engine_select_action_icon)).setImageResource(item.icon);
            ((TextView) button.findViewById(R.id.engine_select_action_title)).setText(item.title);
            // Positions are computed at click time, not when the bar is built, so rows added or
            // removed since then are counted correctly.
            button.setOnClickListener(v -> item.action.onAction(v, selectedPositions()));
            bar.addView(button);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(bar, lp);
        selectBar = bar;
    }

    /**
     * Walks list in order, so positions come out ascending: [A,B,C] with C and B selected gives
     * [1,2]. Selected tasks no longer listed yield nothing.
     */
    private List<Integer> selectedPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (selected.contains(list.get(i))) {
                positions.add(i);
            }
        }
        return positions;
    }

    private int indexOf(DownloadTask task) {
        for (int i = 0; i < list.size(); i++) {
            DownloadTask t = list.get(i);
            // Matches the same object, or a listed task whose non-null id equals the given one's;
            // tasks with null ids match only themselves.
            if (t == task || (t.getId() != null && Objects.equals(t.getId(), task.getId()))) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DownloadTask task = list.get(position);
        String path = FileUtils.getFilePath(task.getFileSaveDir(), task.getFileName());
        holder.ivIcon.setImageResource(com.garrodex.wkDownloader.utils.FileUtils.getFileIcon(path));
        holder.tvName.setText(task.getFileName());
        holder.progressBar.setProgress(task.getProgress());
        String size = TextUtil.convertSize(activity, task.getFileSize());
        // Status 2 shows the total size alone and hides the bar; any other status shows
        // downloaded/total with the bar, and only status 1 shows a speed.
        if (task.getStatus() == 2) {
            holder.progressBar.setVisibility(View.GONE);
            holder.tvSize.setText(size);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tvSize.setText(TextUtil.convertSize(activity, task.getHasDownloadSize()) + "/" + size);
        }
        holder.tvSpeed.setText(task.getStatus() == 1
                ? TextUtil.convertSpeed(activity, task.getDownloadSpeed()) : "");
        holder.tvState.setText(stateText(task));
        holder.checkBox.setVisibility(isSelecting ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selected.contains(task));
        // The lambda captures the task, not the position. While selecting, remove returns false
        // for an unselected task, so it is added instead: the click toggles it and rebinds only
        // this row.
        holder.itemView.setOnClickListener(v -> {
            if (isSelecting) {
                if (!selected.remove(task)) {
                    selected.add(task);
                }
                notifyItemChanged(holder.getAdapterPosition());
            } else {
                new DownloadTaskPopup(activity, task).showDialog();
            }
        });
        // The long press is always consumed; selection starts only when no selection is active and
        // at least one action was added.
        holder.itemView.setOnLongClickListener(v -> {
            if (!isSelecting && !selectActionItems.isEmpty()) {
                startSelectAction(task);
            }
            return true;
        });
    }

    /**
     * Status 1 reads downloading, 2 complete (forced or normal), 3 waiting and -1 failed; every
     * other value, 0 included, reads as paused.
     */
    private static String stateText(DownloadTask task) {
        switch (task.getStatus()) {
            case 1:
                return "下载中";
            case 2:
                return task.getIsCoerceComplete() ? "强行完成" : "已完成";
            case 3:
                return "等待中";
            case -1:
                return "下载失败";
            default:
                return "已暂停";
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final ProgressBar progressBar;
        final TextView tvSize;
        final TextView tvSpeed;
        final TextView tvState;
        final CheckBox checkBox;

        Holder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.item_download_icon);
            tvName = itemView.findViewById(R.id.item_download_name);
            progressBar = itemView.findViewById(R.id.item_download_progress);
            tvSize = itemView.findViewById(R.id.item_download_size);
            tvSpeed = itemView.findViewById(R.id.item_download_speed);
            tvState = itemView.findViewById(R.id.item_download_state);
            checkBox = itemView.findViewById(R.id.item_download_check);
        }
    }

    private static class SelectActionItem {
        final int icon;
        final String title;
        final SelectAction action;

        SelectActionItem(int icon, String title, SelectAction action) {
            this.icon = icon;
            this.title = title;
            this.action = action;
        }
    }
}
