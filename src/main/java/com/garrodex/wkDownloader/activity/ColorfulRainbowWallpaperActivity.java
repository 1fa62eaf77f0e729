/*
 * Builds a pager with one page per category from DataBase.dataTitle() and a scrollable tab strip
 * titled by category. Each page holds a three-column grid of the entries returned by entriesOf.
 * The chip group sets showVideo, which onBindViewHolder reads when it builds each grid. A tapped
 * cell passes that page's entry list and index to PopupDownload, shown in an XPopup.
 */
package com.garrodex.wkDownloader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lxj.xpopup.XPopup;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.data.DataBase;
import com.garrodex.wkDownloader.databinding.ActivityColorfulRainbowWallpaperBinding;
import com.garrodex.wkDownloader.dialog.PopupDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸：one tab per category of DataBase.dataTitle(), a chip for images or videos, and per tab a
 * grid of that category's entries. A tapped entry opens the PopupDownload preview (save, set as
 * wallpaper).
 */
public class ColorfulRainbowWallpaperActivity extends BaseActivity {

    private ActivityColorfulRainbowWallpaperBinding binding;
    /**
     * Built once per activity; page position, tab position and list index are the same number for
     * a category.
     */
    private final List<DataBase> categories = DataBase.dataTitle();
    /**
     * Written by the chip listener and read by every page bind, so a switch only takes effect for
     * pages that are rebound.
     */
    private boolean showVideo = false;
    private CategoryPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityColorfulRainbowWallpaperBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.progressBar.setVisibility(View.VISIBLE);

        binding.toolbar.setTitle(R.string.bh_wallpaper_title);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.toolbar.setOnMenuItemClickListener(this);
        titleBar(binding.toolbar);

        binding.chipImage.setCheckable(true);
        binding.chipVideo.setCheckable(true);
        binding.typeChipGroup.setSingleSelection(true);
        binding.typeChipGroup.setSelectionRequired(true);
        // The image chip is checked before the listener below is attached, so this first selection
        // fires no callback while pagerAdapter is still null.
        binding.chipImage.setChecked(true);
        binding.typeChipGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than the video chip counts as the image type.
            boolean video = checkedId == R.id.chipVideo;
            // A real change rebinds every page through notifyDataSetChanged, and each bind calls
            // entriesOf again for the new type; picking the same type again does nothing.
            if (video != showVideo) {
                showVideo = video;
                pagerAdapter.notifyDataSetChanged();
            }
        });

        pagerAdapter = new CategoryPagerAdapter();
        binding.viewPager.setAdapter(pagerAdapter);
        binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // the titles are the categories, which a chip switch leaves as they are: no refresh of the tabs
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, false,
                (tab, position) -> tab.setText(categories.get(position).title)).attach();
        // The progress bar is shown and hidden within the same synchronous onCreate, since the
        // category list is already in memory.
        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * The entries of one category for the chosen type: the category's own picture, or its video
     * when it has one.
     */
    private List<DataBase> entriesOf(int category, boolean video) {
        // At most one entry comes back. For a category with url set and video empty, image mode
        // gives a one-element list and video mode gives an empty list, so the page shows the "no
        // video" text.
        List<DataBase> entries = new ArrayList<>();
        DataBase source = categories.get(category);
        String address = video ? source.video : source.url;
        if (!TextUtils.isEmpty(address)) {
            DataBase entry = new DataBase();
            entry.title = source.title;
            entry.url = source.url;
            entry.thumbUrl = source.thumbUrl;
            entry.video = source.video;
            entry.imageSize = source.imageSize;
            // isVideo records the chosen mode, not whether the source has a video; the copy
            // carries both addresses.
            entry.isVideo = video;
            // Always 0 here, because the list is empty when the entry is added; it matches the
            // entry's index in the list handed to the preview.
            entry.position = entries.size();
            entries.add(entry);
        }
        return entries;
    }

    /**
     * entries is the list shown in the tapped grid, and position indexes into it.
     */
    private void openPreview(List<DataBase> entries, int position) {
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(new PopupDownload(this, entries, position))
                .show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    private class CategoryPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return categories.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page = LayoutInflater.from(parent.getContext()).inflate(R.layout.bh_page_wallpaper, parent, false);
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A new list is built on every bind, so a rebound page always reflects the current
            // showVideo.
            List<DataBase> entries = entriesOf(position, showVideo);
            RecyclerView list = holder.itemView.findViewById(R.id.wallpaperList);
            TextView empty = holder.itemView.findViewById(R.id.wallpaperEmpty);
            // a fresh grid per adapter: BaseQuickAdapter wraps the manager's span rule when it is attached
            list.setLayoutManager(new GridLayoutManager(list.getContext(), 3));
            list.setAdapter(new EntryAdapter(entries));
            // The empty text follows the mode, and it is visible only when entriesOf found no
            // address for that type.
            empty.setText(showVideo ? R.string.bh_no_video : R.string.bh_no_wallpaper);
            empty.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class EntryAdapter extends BaseQuickAdapter<DataBase, BaseViewHolder> {

        EntryAdapter(List<DataBase> entries) {
            super(R.layout.bh_item_wallpaper, entries);
            // The listener captures this page's list, so the tap position indexes the same entries
            // the grid shows.
            setOnItemClickListener((a, view, position) -> openPreview(entries, position));
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, DataBase entry) {
            holder.setText(R.id.wallpaperTitle, entry.title);
            // A missing thumbnail falls back to the image url, also in video mode; a failed or
            // empty load shows the placeholder.
            String cover = !TextUtils.isEmpty(entry.thumbUrl) ? entry.thumbUrl : entry.url;
            Glide.with(getContext())
                    .load(cover)
                    .placeholder(R.drawable.bh_placeholder)
                    .error(R.drawable.bh_placeholder)
                    .into((ImageView) holder.getView(R.id.wallpaperImage));
        }
    }
}
