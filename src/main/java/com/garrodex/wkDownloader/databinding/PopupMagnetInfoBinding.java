/*
 * Binds the popup_magnet_info layout's top LinearLayout and seven children to typed fields: text
 * views title and link, buttons copy and open, the share icon, the imgTab image and the topAction
 * container. Either inflate overload builds the tree and calls bind. bind checks the children one
 * by one and builds the instance only when every lookup succeeds. On the first miss, bind throws
 * NullPointerException carrying that view's resource name.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.garrodex.wkDownloader.R;

public final class PopupMagnetInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton copy;

    @NonNull
    public final ImageView imgTab;

    @NonNull
    public final TextView link;

    @NonNull
    public final MaterialButton open;

    /**
     * Typed AppCompatImageView; if the view with id share in this layout is an incompatible class,
     * the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatImageView share;

    @NonNull
    public final TextView title;

    /**
     * Found by id as a child, so topAction is a nested container distinct from the root returned
     * by getRoot.
     */
    @NonNull
    public final LinearLayout topAction;

    private PopupMagnetInfoBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton copy,
            @NonNull ImageView imgTab, @NonNull TextView link, @NonNull MaterialButton open,
            @NonNull AppCompatImageView share, @NonNull TextView title,
            @NonNull LinearLayout topAction) {
        this.rootView = rootView;
        this.copy = copy;
        this.imgTab = imgTab;
        this.link = link;
        this.open = open;
        this.share = share;
        this.title = title;
        this.topAction = topAction;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupMagnetInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupMagnetInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is created detached; the parent, if any, only decides the LayoutParams type.
        View root = inflater.inflate(R.layout.popup_magnet_info, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, otherwise addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupMagnetInfoBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Order is copy, img_tab, link, open, share, title, top_action; if only open and title are
        // absent, the message names open.
        missingId: {
            id = R.id.copy;
            MaterialButton copy = ViewBindings.findChildViewById(rootView, id);
            if (copy == null) {
                break missingId;
            }

            id = R.id.img_tab;
            ImageView imgTab = ViewBindings.findChildViewById(rootView, id);
            if (imgTab == null) {
                break missingId;
            }

            id = R.id.link;
            TextView link = ViewBindings.findChildViewById(rootView, id);
            if (link == null) {
                break missingId;
            }

            id = R.id.open;
            MaterialButton open = ViewBindings.findChildViewById(rootView, id);
            if (open == null) {
                break missingId;
            }

            id = R.id.share;
            AppCompatImageView share = ViewBindings.findChildViewById(rootView, id);
            if (share == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.top_action;
            LinearLayout topAction = ViewBindings.findChildViewById(rootView, id);
            if (topAction == null) {
                break missingId;
            }

            // Throws ClassCastException if the supplied root is not a LinearLayout, even though
            // every child was found.
            return new PopupMagnetInfoBinding((LinearLayout) rootView, copy, imgTab, link, open,
                    share, title, topAction);
        }
        // The int id is converted to its resource name so the exception says which view the layout
        // lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
