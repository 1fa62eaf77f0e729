/*
 * Binds popup_saved_accounts: the top LinearLayout, the TextViews clearAll, emptyView and
 * togglePass, a ScrollView, and a LinearLayout listContainer. inflate produces the tree and bind
 * looks up the five children by id. bind throws on the first one that is missing and otherwise
 * returns an instance holding all of them. The top view is reachable through both getRoot and the
 * root field.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrodex.wkDownloader.R;

public final class PopupSavedAccountsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView clearAll;

    @NonNull
    public final TextView emptyView;

    /**
     * Only the container is bound; any child views placed into it at runtime are not fields here
     * and must be reached through this layout.
     */
    @NonNull
    public final LinearLayout listContainer;

    /**
     * The same view as rootView, assigned by cast in bind rather than by lookup.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ScrollView scroll;

    @NonNull
    public final TextView togglePass;

    private PopupSavedAccountsBinding(@NonNull LinearLayout rootView, @NonNull TextView clearAll,
            @NonNull TextView emptyView, @NonNull LinearLayout listContainer,
            @NonNull LinearLayout root, @NonNull ScrollView scroll,
            @NonNull TextView togglePass) {
        this.rootView = rootView;
        this.clearAll = clearAll;
        this.emptyView = emptyView;
        this.listContainer = listContainer;
        this.root = root;
        this.scroll = scroll;
        this.togglePass = togglePass;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupSavedAccountsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupSavedAccountsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the inflater returns this layout's root.
        View root = inflater.inflate(R.layout.popup_saved_accounts, parent, false);
        if (attachToParent) {
            // attachToParent set to true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupSavedAccountsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Checked in the order clear_all, empty_view, list_container, scroll, toggle_pass; the
        // earliest missing one is reported.
        missingId: {
            id = R.id.clear_all;
            TextView clearAll = ViewBindings.findChildViewById(rootView, id);
            if (clearAll == null) {
                break missingId;
            }

            id = R.id.empty_view;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.list_container;
            LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            // Cast before scroll and toggle_pass are searched, so a root of another type throws
            // ClassCastException at this point.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.scroll;
            ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
            if (scroll == null) {
                break missingId;
            }

            id = R.id.toggle_pass;
            TextView togglePass = ViewBindings.findChildViewById(rootView, id);
            if (togglePass == null) {
                break missingId;
            }

            // rootView and root are passed the same object.
            return new PopupSavedAccountsBinding((LinearLayout) rootView, clearAll, emptyView,
                    listContainer, root, scroll, togglePass);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
