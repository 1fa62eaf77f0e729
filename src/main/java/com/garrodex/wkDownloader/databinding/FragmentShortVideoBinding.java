/*
 * Binds the short-video layout, whose top view is a FrameLayout holding one required ViewPager2.
 * Either inflate overload builds the tree from R.layout.fragment_short_video and passes its top
 * view to bind, which looks up viewpager2 under that root and builds the object only if it exists,
 * else throws NullPointerException naming the missing ID.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.garrodex.wkDownloader.R;

public final class FragmentShortVideoBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager2 viewpager2;

    private FragmentShortVideoBinding(@NonNull FrameLayout rootView,
            @NonNull ViewPager2 viewpager2) {
        this.rootView = rootView;
        this.viewpager2 = viewpager2;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentShortVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShortVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout's own FrameLayout, not
        // parent; attaching is then done by addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_short_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentShortVideoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.viewpager2;
            ViewPager2 viewpager2 = ViewBindings.findChildViewById(rootView, id);
            if (viewpager2 == null) {
                break missingId;
            }

            // Casting rootView to FrameLayout fails with ClassCastException when bind is given a
            // root of another type.
            return new FragmentShortVideoBinding((FrameLayout) rootView, viewpager2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
