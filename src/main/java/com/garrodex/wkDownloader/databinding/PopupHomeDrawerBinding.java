/*
 * Binds popup_home_drawer's top LinearLayout and four child LinearLayouts named night, qq, service
 * and share. inflate creates the tree and hands it to bind. bind resolves the four children by id
 * and returns an instance only when all of them exist. Otherwise it reports the first missing id
 * in a NullPointerException.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrodex.wkDownloader.R;

public final class PopupHomeDrawerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout night;

    @NonNull
    public final LinearLayout qq;

    @NonNull
    public final LinearLayout service;

    /**
     * Here share is a LinearLayout, while other bindings in this package bind an id named share to
     * image views; each lookup searches only its own inflated tree, so the shared id does not
     * clash.
     */
    @NonNull
    public final LinearLayout share;

    private PopupHomeDrawerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout night,
            @NonNull LinearLayout qq, @NonNull LinearLayout service,
            @NonNull LinearLayout share) {
        this.rootView = rootView;
        this.night = night;
        this.qq = qq;
        this.service = service;
        this.share = share;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupHomeDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupHomeDrawerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the returned view is the new root and not the parent.
        View root = inflater.inflate(R.layout.popup_home_drawer, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupHomeDrawerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Children are checked in the order night, qq, service, share, so with several missing,
        // the earliest of these is the one reported.
        missingId: {
            id = R.id.night;
            LinearLayout night = ViewBindings.findChildViewById(rootView, id);
            if (night == null) {
                break missingId;
            }

            id = R.id.qq;
            LinearLayout qq = ViewBindings.findChildViewById(rootView, id);
            if (qq == null) {
                break missingId;
            }

            id = R.id.service;
            LinearLayout service = ViewBindings.findChildViewById(rootView, id);
            if (service == null) {
                break missingId;
            }

            id = R.id.share;
            LinearLayout share = ViewBindings.findChildViewById(rootView, id);
            if (share == null) {
                break missingId;
            }

            // Throws ClassCastException if the supplied root is not a LinearLayout, after all four
            // lookups have succeeded.
            return new PopupHomeDrawerBinding((LinearLayout) rootView, night, qq, service, share);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
