/*
 * Bottom sheet listing stored browser windows as a two-column grid of cards followed by one
 * full-width action row; it also deletes windows from the database and their cover files.
 * showPopup reloads the window list from the DAO, newest first, and the adapter indexes straight
 * into it. List position, card position and the stored currentPreviewPage index therefore all
 * refer to the same order. select, remove, clearAll and add update storage and that index before
 * notifying the static listener. saveCover renders a page snapshot to a JPEG and records its path
 * in the row, running the drawing on the main thread.
 */
package com.garrodex.wkDownloader.dialog.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.dao.BrowserMultiWindowDao;
import com.garrodex.magertdownload.dao.DaoSession;
import com.garrodex.magertdownload.entity.BrowserMultiWindow;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.utils.SettingUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 多窗口列表 (dialog_tab_list)：每个窗口一张卡片（封面、标题、关闭），末尾是“新建窗口 / 全部关闭”。
 * The list is the BrowserMultiWindow rows, newest first, the same order BrowserDialog uses, and
 * "currentPreviewPage" is the index of the window shown. This popup deletes the rows itself and
 * keeps "currentPreviewPage" in step before it tells the listener.
 */
public class BrowserMultiWindowPopup extends BottomPopupView {

    private static final String TAG = "BrowserMultiWindow";
    /**
     * Folder under the app's files dir where saveCover writes <id>.jpg; deletion goes by the path
     * stored in the row, not by this name.
     */
    private static final String COVER_DIR = "browser_cover";

    public interface BrowserMultiWindowSelectListener {
        void onAdd();

        void onClear();

        void onRemove(int position, BrowserMultiWindow browserMultiWindow);

        void onSelect(int position, BrowserMultiWindow browserMultiWindow);
    }

    /**
     * Static, so it is shared by every instance and held until replaced; the last call to
     * setListener decides who is notified.
     */
    private static BrowserMultiWindowSelectListener listener;

    /**
     * Newest-first rows. Adapter positions 0 to size-1 are window cards and position size is the
     * action row.
     */
    private final List<BrowserMultiWindow> windows = new ArrayList<>();
    private WindowAdapter adapter;

    public BrowserMultiWindowPopup(@NonNull Context context) {
        super(context);
    }

    /** Read when a window is picked, so it may be set after showPopup(). */
    public static void setListener(BrowserMultiWindowSelectListener selectListener) {
        listener = selectListener;
    }

    /** The list is read again on every show: the popup is kept and shown many times. */
    public void showPopup() {
        refresh();
        // Built without isDestroyOnDismiss, so the adapter made in onCreate survives between
        // showings. On the first show the adapter is still null and refresh only fills the list.
        new XPopup.Builder(getContext()).asCustom(this).show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_tab_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        adapter = new WindowAdapter();
        // The action row spans both columns and each card takes one; with 3 windows the third card
        // sits alone and the actions start a new line.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == WindowAdapter.TYPE_ACTIONS ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private static BrowserMultiWindowDao dao() {
        DaoSession daoSession = BaseApp.getDaoSession();
        // Null while the app has no DaoSession; each caller checks for it and stops or shows a
        // toast.
        return daoSession == null ? null : daoSession.getBrowserMultiWindowDao();
    }

    private void refresh() {
        // Cleared even when the DAO is missing, so the grid then shows only the action row.
        windows.clear();
        BrowserMultiWindowDao dao = dao();
        if (dao != null) {
            windows.addAll(dao.queryBuilder().orderDesc(BrowserMultiWindowDao.Properties.Time).list());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The index of the window on show: a stored index past the end means the oldest window. */
    private int currentIndex() {
        // For example, a stored 5 with 3 windows gives 2. With no windows, -1 is raised to 0,
        // which matches no card.
        int index = SettingUtils.getIntSetting("currentPreviewPage", 0);
        if (index >= windows.size()) {
            index = windows.size() - 1;
        }
        return Math.max(index, 0);
    }

    private void select(int position) {
        if (position < 0 || position >= windows.size()) {
            return;
        }
        BrowserMultiWindow window = windows.get(position);
        // Stored before dismissing and notifying, so a listener that reads the setting already
        // sees the new index.
        SettingUtils.putIntSetting("currentPreviewPage", position);
        dismiss();
        if (listener != null) {
            listener.onSelect(position, window);
        }
    }

    private void remove(int position) {
        BrowserMultiWindowDao dao = dao();
        if (dao == null) {
            Toast.makeText(getContext(), "数据库未初始化完成", Toast.LENGTH_SHORT).show();
            return;
        }
        if (position < 0 || position >= windows.size()) {
            return;
        }
        // Read before removing, so it is clamped against the old size and compared with
        // pre-removal positions below.
        int current = currentIndex();
        BrowserMultiWindow window = windows.remove(position);
        dao.delete(window);
        deleteCover(window);

        if (windows.isEmpty()) {
            // The dialog opens a fresh home window, which becomes index 0.
            SettingUtils.putIntSetting("currentPreviewPage", 0);
            if (listener != null) {
                listener.onRemove(position, window);
            }
        } else if (position == current) {
            // The shown window is gone: the one that takes its place (or the new last) is shown.
            int next = Math.min(position, windows.size() - 1);
            SettingUtils.putIntSetting("currentPreviewPage", next);
            if (listener != null) {
                listener.onRemove(position, window);
                listener.onSelect(next, windows.get(next));
            }
        } else {
            // Removing a window before the shown one shifts it down, e.g. shown 3, remove 1,
            // stored 2; removing one after it leaves the index alone.
            if (position < current) {
                SettingUtils.putIntSetting("currentPreviewPage", current - 1);
            }
            if (listener != null) {
                listener.onRemove(position, window);
            }
        }
        // Reloads from the DAO and redraws, so the selected marker follows the updated index.
        refresh();
    }

    private void clearAll() {
        BrowserMultiWindowDao dao = dao();
        if (dao == null) {
            Toast.makeText(getContext(), "数据库未初始化完成", Toast.LENGTH_SHORT).show();
            return;
        }
        // Covers are deleted from the loaded rows before deleteAll, because afterwards their
        // stored paths are no longer available.
        for (BrowserMultiWindow window : dao.loadAll()) {
            deleteCover(window);
        }
        dao.deleteAll();
        SettingUtils.putIntSetting("currentPreviewPage", 0);
        dismiss();
        if (listener != null) {
            listener.onClear();
        }
    }

    private void add() {
        dismiss();
        if (listener != null) {
            listener.onAdd();
        }
    }

    private static void deleteCover(BrowserMultiWindow window) {
        // An empty path or missing file is skipped, and a failed delete is only logged.
        if (!TextUtils.isEmpty(window.getCoverPath())) {
            File file = new File(window.getCoverPath());
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "cover not deleted: " + file);
            }
        }
    }

    /**
     * 保存窗口封面：draws the page at half size into <files>/browser_cover/<id>.jpg and stores the
     * path in the row. Meant for a worker thread: the drawing itself is done on the main thread.
     */
    public static void saveCover(View view, BrowserMultiWindow browserMultiWindow) {
        // The id names the cover file and is the key for the later existence check, so rows
        // without an id are skipped.
        if (view == null || browserMultiWindow == null || browserMultiWindow.getId() == null) {
            return;
        }
        Bitmap bitmap = capture(view);
        if (bitmap == null) {
            return;
        }
        File dir = new File(view.getContext().getFilesDir(), COVER_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            // Without a directory nothing can be written, so the bitmap is freed and the row is
            // left unchanged.
            bitmap.recycle();
            return;
        }
        File file = new File(dir, browserMultiWindow.getId() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 70 JPEG. The stream closes first, then the finally block recycles the bitmap
            // on both the success and the exception path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (Exception e) {
            Log.w(TAG, "saveCover: " + e);
            return;
        } finally {
            bitmap.recycle();
        }
        BrowserMultiWindowDao dao = dao();
        if (dao == null) {
            return;
        }
        // The window may have been closed meanwhile: then its cover is not kept.
        if (dao.load(browserMultiWindow.getId()) == null) {
            file.delete();
            return;
        }
        // Writes the caller's entity object back, so its other in-memory field values are stored
        // along with the path.
        browserMultiWindow.setCoverPath(file.getAbsolutePath());
        dao.update(browserMultiWindow);
    }

    private static Bitmap capture(View view) {
        // Already on the main thread it draws directly; waiting on the latch here would block the
        // thread the posted task needs, until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return draw(view);
        }
        final Bitmap[] result = new Bitmap[1];
        CountDownLatch latch = new CountDownLatch(1);
        // Off the main thread the draw is posted and this thread waits up to 3 seconds; a timeout
        // or interrupt returns null and no cover is saved.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                result[0] = draw(view);
            } finally {
                // Counted down in finally, so a failing draw still releases the waiting thread at
                // once instead of it waiting out the timeout.
                latch.countDown();
            }
        });
        try {
            if (!latch.await(3, TimeUnit.SECONDS)) {
                return null;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller before giving up.
            Thread.currentThread().interrupt();
            return null;
        }
        return result[0];
    }

    private static Bitmap draw(View view) {
        // Half size in each direction: a 1080x1920 view gives 540x960, and scale(0.5f) fits the
        // full view into it. A side under 2 px halves to 0 and is skipped.
        int width = view.getWidth() / 2;
        int height = view.getHeight() / 2;
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            // RGB_565 uses half the memory of ARGB_8888 and has no alpha, so the page is drawn
            // over the white fill below.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.scale(0.5f, 0.5f);
            view.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            Log.w(TAG, "capture: " + e);
            return null;
        }
    }

    private class WindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int TYPE_WINDOW = 0;
        static final int TYPE_ACTIONS = 1;

        @Override
        public int getItemViewType(int position) {
            // Every index past the windows is treated as the action row; getItemCount makes that
            // exactly one, the last.
            return position < windows.size() ? TYPE_WINDOW : TYPE_ACTIONS;
        }

        @Override
        public int getItemCount() {
            // The extra item is the action row, so an empty list still offers the add and clear
            // buttons.
            return windows.size() + 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int layout = viewType == TYPE_WINDOW ? R.layout.bh_item_browser_window : R.layout.bh_item_browser_window_actions;
            return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View item = holder.itemView;
            if (getItemViewType(position) == TYPE_ACTIONS) {
                item.findViewById(R.id.windowAdd).setOnClickListener(v -> add());
                item.findViewById(R.id.windowClear).setOnClickListener(v -> clearAll());
                return;
            }
            BrowserMultiWindow window = windows.get(position);
            TextView title = item.findViewById(R.id.windowTitle);
            title.setText(TextUtils.isEmpty(window.getTitle()) ? window.getUrl() : window.getTitle());
            // currentIndex rereads the setting on each bind, so after select or remove plus
            // refresh the marker moves to the new index.
            item.setSelected(position == currentIndex());
            item.findViewById(R.id.windowCurrent).setVisibility(position == currentIndex() ? VISIBLE : INVISIBLE);

            ImageView cover = item.findViewById(R.id.windowCover);
            String coverPath = window.getCoverPath();
            File coverFile = TextUtils.isEmpty(coverPath) ? null : new File(coverPath);
            if (coverFile != null && coverFile.exists()) {
                // Keying the cache on lastModified makes Glide reload when saveCover rewrites the
                // same <id>.jpg, instead of showing the old cached image.
                Glide.with(cover.getContext())
                        .load(coverFile)
                        .signature(new ObjectKey(coverFile.lastModified()))
                        .placeholder(R.drawable.bh_placeholder)
                        .into(cover);
            } else {
                // Clearing cancels any pending load on this recycled view, so it cannot later fill
                // in another window's cover over the placeholder.
                Glide.with(cover.getContext()).clear(cover);
                cover.setImageResource(R.drawable.bh_placeholder);
            }
            // The position is read at click time, not at bind time, so clicks stay correct after
            // rows shift; NO_POSITION (-1) fails the range checks in select and remove.
            item.setOnClickListener(v -> select(holder.getAdapterPosition()));
            item.findViewById(R.id.windowClose).setOnClickListener(v -> remove(holder.getAdapterPosition()));
        }
    }
}
