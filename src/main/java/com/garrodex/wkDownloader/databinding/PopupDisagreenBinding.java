/*
 * Binds the popup_disagreen layout's top LinearLayout and its four TextViews to typed fields.
 * inflate builds the tree and delegates to bind. bind finds the children by id in the order
 * confirm, content, exit, title and throws on the first one that is missing. The root field and
 * getRoot both expose the same top view.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrodex.wkDownloader.R;

public final class PopupDisagreenBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView confirm;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView exit;

    /**
     * The same object as rootView; bind takes it from a cast of the supplied view, not from an id
     * lookup.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView title;

    private PopupDisagreenBinding(@NonNull LinearLayout rootView, @NonNull TextView confirm,
            @NonNull TextView content, @NonNull TextView exit, @NonNull LinearLayout root,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.confirm = confirm;
        this.content = content;
        this.exit = exit;
        this.root = root;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupDisagreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupDisagreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated detached, and the parent only supplies LayoutParams for the new
        // root.
        View root = inflater.inflate(R.layout.popup_disagreen, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent set to true fails here with
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupDisagreenBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.confirm;
            TextView confirm = ViewBindings.findChildViewById(rootView, id);
            if (confirm == null) {
                break missingId;
            }

            id = R.id.content;
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.exit;
            TextView exit = ViewBindings.findChildViewById(rootView, id);
            if (exit == null) {
                break missingId;
            }

            // This cast runs before title is searched, so a root that is not a LinearLayout fails
            // here with ClassCastException, even if title is also missing.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The first argument and root are the same view, so rootView and the public root field
            // end up identical.
            return new PopupDisagreenBinding((LinearLayout) rootView, confirm, content, exit, root,
                    title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
