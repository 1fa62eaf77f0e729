/*
 * Binds the popup_subscribe_site layout's top LinearLayout and five children: the imgTab image, a
 * RecyclerView, the subsctibeCount button, the tips text and the topAction container. inflate
 * builds the tree and passes it to bind. bind resolves the children in order and constructs the
 * instance only when all five are present. Otherwise it throws NullPointerException naming the
 * first missing id.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.garrodex.wkDownloader.R;

public final class PopupSubscribeSiteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgTab;

    /**
     * Uses the same id name as PopupSearchStatisticsBinding, but each lookup runs only within its
     * own inflated tree.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The field mirrors the id subsctibeCount that bind looks up, so the layout's id must keep
     * exactly this spelling for the lookup to succeed.
     */
    @NonNull
    public final MaterialButton subsctibeCount;

    @NonNull
    public final AppCompatTextView tips;

    @NonNull
    public final LinearLayout topAction;

    private PopupSubscribeSiteBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgTab,
            @NonNull RecyclerView recyclerView, @NonNull MaterialButton subsctibeCount,
            @NonNull AppCompatTextView tips, @NonNull LinearLayout topAction) {
        this.rootView = rootView;
        this.imgTab = imgTab;
        this.recyclerView = recyclerView;
        this.subsctibeCount = subsctibeCount;
        this.tips = tips;
        this.topAction = topAction;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupSubscribeSiteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupSubscribeSiteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so the new root is returned.
        View root = inflater.inflate(R.layout.popup_subscribe_site, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupSubscribeSiteBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Order is img_tab, recyclerView, subsctibeCount, tips, top_action; with both tips and
        // imgTab absent, the message names img_tab.
        missingId: {
            id = R.id.img_tab;
            ImageView imgTab = ViewBindings.findChildViewById(rootView, id);
            if (imgTab == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.subsctibeCount;
            MaterialButton subsctibeCount = ViewBindings.findChildViewById(rootView, id);
            if (subsctibeCount == null) {
                break missingId;
            }

            id = R.id.tips;
            AppCompatTextView tips = ViewBindings.findChildViewById(rootView, id);
            if (tips == null) {
                break missingId;
            }

            id = R.id.top_action;
            LinearLayout topAction = ViewBindings.findChildViewById(rootView, id);
            if (topAction == null) {
                break missingId;
            }

            // Throws ClassCastException if the supplied root is not a LinearLayout, after all
            // lookups have passed.
            return new PopupSubscribeSiteBinding((LinearLayout) rootView, imgTab, recyclerView,
                    subsctibeCount, tips, topAction);
        }
        // Reached only via a break, with id holding the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
