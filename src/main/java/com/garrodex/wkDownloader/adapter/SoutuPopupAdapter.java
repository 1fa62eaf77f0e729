/*
 * Supplies prebuilt page views to a ViewPager: instantiateItem moves the view of an index into the
 * container and binds it to the data entry of the same index, and destroyItem stops any video and
 * detaches the view. setCurrentPosition has to come before the opening page is instantiated for
 * that page to get its first-frame seek.
 */
package com.garrodex.wkDownloader.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.data.DataBase;

import java.util.List;

/**
 * 预览分页：page i is views.get(i) for data.get(i). Picture pages (ImageViews) load the entry's
 * url through Glide, with the placeholder when it cannot be fetched; video pages set the entry's
 * video on their videoView, looping, without starting it (the popup starts the selected one). The
 * page of the opening position shows its first frame.
 */
public class SoutuPopupAdapter extends PagerAdapter {
    private final List<View> views;
    private final List<DataBase> data;
    /**
     * Read only in bind, so it affects only pages bound after it is set.
     */
    private int currentPosition = 0;

    public SoutuPopupAdapter(List<View> views, List<DataBase> data) {
        this.views = views;
        this.data = data;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        // The page count follows views; a page whose index has no data entry stays unbound.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A page view may still sit in a container from an earlier instantiate, and addView throws
        // for a child that already has a parent, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        bind(view, position);
        return view;
    }

    private void bind(View view, int position) {
        if (position >= data.size()) {
            return;
        }
        DataBase item = data.get(position);
        if (view instanceof ImageView) {
            // url is preferred; a null or empty url falls back to thumbUrl.
            String address = !TextUtils.isEmpty(item.url) ? item.url : item.thumbUrl;
            Glide.with(view.getContext())
                    .load(address)
                    .placeholder(R.drawable.bh_placeholder)
                    .error(R.drawable.bh_placeholder)
                    .into((ImageView) view);
            return;
        }
        VideoView videoView = view.findViewById(R.id.videoView);
        if (videoView != null && !TextUtils.isEmpty(item.video)) {
            // Captured at bind time, so later setCurrentPosition calls do not change this page's
            // listener.
            boolean opening = position == currentPosition;
            videoView.setOnPreparedListener(mp -> {
                mp.setLooping(true);
                // seekTo(1) shows a frame without starting playback, and is skipped when the video
                // is already playing.
                if (opening && !videoView.isPlaying()) {
                    videoView.seekTo(1);
                }
            });
            videoView.setVideoPath(item.video);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        VideoView videoView = view.findViewById(R.id.videoView);
        if (videoView != null) {
            // stopPlayback releases the player before the page leaves the container.
            videoView.stopPlayback();
        }
        container.removeView(view);
    }
}
