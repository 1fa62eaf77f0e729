/*
 * Binds the views of activity_super_vip_buy_center: inflate builds the layout and hands it to
 * bind, which looks up each required child by id in a fixed order and, when all are found, builds
 * the holder with the root cast to LinearLayout. The first missing id stops the lookups and is
 * reported by resource name in a NullPointerException.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.garrodex.wkDownloader.R;

/**
 * Holds the views of activity_super_vip_buy_center. Every field is non-null because bind throws
 * before construction if any lookup fails.
 */
public final class ActivitySuperVipBuyCenterBinding implements ViewBinding {
    /**
     * Private and exposed through getRoot, typed as LinearLayout so callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnClaim;

    @NonNull
    public final MaterialButton btnUpgrade;

    @NonNull
    public final ImageView ivHead;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView tvCurrentPoints;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvQy;

    @NonNull
    public final TextView tvShopName;

    @NonNull
    public final TextView tvTs;

    /**
     * Private: instances come only from bind, after every lookup has succeeded.
     */
    private ActivitySuperVipBuyCenterBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnClaim, @NonNull MaterialButton btnUpgrade,
            @NonNull ImageView ivHead, @NonNull RecyclerView recyclerView,
            @NonNull MaterialToolbar toolbar, @NonNull TextView tvCurrentPoints,
            @NonNull TextView tvNickname, @NonNull TextView tvPrice, @NonNull TextView tvQy,
            @NonNull TextView tvShopName, @NonNull TextView tvTs) {
        this.rootView = rootView;
        this.btnClaim = btnClaim;
        this.btnUpgrade = btnUpgrade;
        this.ivHead = ivHead;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.tvCurrentPoints = tvCurrentPoints;
        this.tvNickname = tvNickname;
        this.tvPrice = tvPrice;
        this.tvQy = tvQy;
        this.tvShopName = tvShopName;
        this.tvTs = tvTs;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // The root passed to bind, the view a screen hands to setContentView or adds to a
        // container.
        return rootView;
    }

    @NonNull
    public static ActivitySuperVipBuyCenterBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated without attaching so it gets the parent's layout params, then added
     * only when attachToParent is true. A null parent with true throws at addView.
     */
    @NonNull
    public static ActivitySuperVipBuyCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_super_vip_buy_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySuperVipBuyCenterBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // id is set before each lookup, so it names the view being searched when a break
            // happens: if tvPrice is missing, btnClaim through tvNickname are found and the error
            // names tvPrice.
            id = R.id.btnClaim;
            // findChildViewById returns null when no view under rootView carries the id.
            MaterialButton btnClaim = ViewBindings.findChildViewById(rootView, id);
            if (btnClaim == null) {
                break missingId;
            }

            id = R.id.btnUpgrade;
            MaterialButton btnUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (btnUpgrade == null) {
                break missingId;
            }

            id = R.id.ivHead;
            ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
            if (ivHead == null) {
                break missingId;
            }

            // The list of the screen is required like the buttons and texts; its absence fails the
            // bind as well.
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvCurrentPoints;
            TextView tvCurrentPoints = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentPoints == null) {
                break missingId;
            }

            id = R.id.tvNickname;
            TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
            if (tvNickname == null) {
                break missingId;
            }

            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tvQy;
            TextView tvQy = ViewBindings.findChildViewById(rootView, id);
            if (tvQy == null) {
                break missingId;
            }

            id = R.id.tvShopName;
            TextView tvShopName = ViewBindings.findChildViewById(rootView, id);
            if (tvShopName == null) {
                break missingId;
            }

            id = R.id.tvTs;
            TextView tvTs = ViewBindings.findChildViewById(rootView, id);
            if (tvTs == null) {
                break missingId;
            }

            // The cast expects the layout's root to be a LinearLayout; another root type throws
            // ClassCastException here, not the NullPointerException below.
            return new ActivitySuperVipBuyCenterBinding((LinearLayout) rootView, btnClaim,
                    btnUpgrade, ivHead, recyclerView, toolbar, tvCurrentPoints, tvNickname, tvPrice,
                    tvQy, tvShopName, tvTs);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // names the view, e.g. one ending in id/tvTs.
        String missingId = rootView.getResources().getResourceName(id);
        // Fails at bind time rather than leaving a null field for later use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
