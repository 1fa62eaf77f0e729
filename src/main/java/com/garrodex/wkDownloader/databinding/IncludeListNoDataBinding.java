/*
 * Binds the empty-list layout, a LinearLayout holding the ivNoData image and the playLoading
 * animation view. The inflate overloads build it from R.layout.include_list_no_data and pass the
 * top view to bind, which requires both children and throws a NullPointerException naming the
 * first absent one.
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

import com.airbnb.lottie.LottieAnimationView;
import com.garrodex.wkDownloader.R;

public final class IncludeListNoDataBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivNoData;

    @NonNull
    public final LottieAnimationView playLoading;

    private IncludeListNoDataBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivNoData,
            @NonNull LottieAnimationView playLoading) {
        this.rootView = rootView;
        this.ivNoData = ivNoData;
        this.playLoading = playLoading;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeListNoDataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeListNoDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.include_list_no_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeListNoDataBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivNoData;
            ImageView ivNoData = ViewBindings.findChildViewById(rootView, id);
            if (ivNoData == null) {
                break missingId;
            }

            // The field is playLoading but the layout ID is play_loading; renaming the ID in the
            // layout means changing this lookup with it.
            id = R.id.play_loading;
            LottieAnimationView playLoading = ViewBindings.findChildViewById(rootView, id);
            if (playLoading == null) {
                break missingId;
            }

            // Both children were found; the cast to LinearLayout throws ClassCastException if bind
            // receives a root of another type, such as a view from a different layout.
            return new IncludeListNoDataBinding((LinearLayout) rootView, ivNoData, playLoading);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
