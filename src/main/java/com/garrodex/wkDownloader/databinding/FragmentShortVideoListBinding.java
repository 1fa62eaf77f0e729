/*
 * Binds the short-video list layout, a LinearLayout root holding back and swap images, a
 * TabLayout, a MaterialToolbar and a ViewPager2. The inflate overloads turn
 * R.layout.fragment_short_video_list into a view tree and give its top view to bind, which finds
 * the five required children in order and only then calls the private constructor. A missing child
 * aborts with a NullPointerException naming its resource, so every public field of a returned
 * object refers to a view in that one tree.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.garrodex.wkDownloader.R;

public final class FragmentShortVideoListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView back;

    @NonNull
    public final ImageView swap;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Stores references without checks; only bind calls it, after every lookup has returned
     * non-null.
     */
    private FragmentShortVideoListBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
            @NonNull ImageView swap, @NonNull TabLayout tabLayout,
            @NonNull MaterialToolbar toolbar, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.back = back;
        this.swap = swap;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentShortVideoListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShortVideoListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the returned view is the layout's LinearLayout rather than parent,
        // which bind requires; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_short_video_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentShortVideoListBinding bind(@NonNull View rootView) {
        // id tracks the current lookup; if both swap and viewPager were absent, the break at swap
        // leaves id equal to R.id.swap, so only swap is named in the exception.
        int id;
        missingId: {
            id = R.id.back;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.swap;
            ImageView swap = ViewBindings.findChildViewById(rootView, id);
            if (swap == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new FragmentShortVideoListBinding((LinearLayout) rootView, back, swap, tabLayout,
                    toolbar, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
