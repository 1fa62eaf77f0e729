/*
 * Binds the web screen layout: a LinearLayout root holding a search EditText, a FlowLayout, a
 * FrameLayout, three ImageButtons, a SwitchButton, a Toolbar and a favorites TextView. Calls go
 * inflate, then bind, then the private constructor; bind searches under the given root for the
 * nine required IDs in order and throws a NullPointerException naming the first one it cannot
 * find. The object keeps only final references into that view tree and does nothing with the views
 * itself.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nex3z.flowlayout.FlowLayout;
import com.suke.widget.SwitchButton;
import com.garrodex.wkDownloader.R;

public final class FragmentWebBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final FlowLayout flowLayout;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ImageButton ivAdd;

    @NonNull
    public final ImageButton ivFavorites;

    @NonNull
    public final ImageButton search;

    /**
     * Shares its name with a field in the settings binding, but each binding resolves
     * R.id.switchButton6 only inside its own root, so the two refer to different views.
     */
    @NonNull
    public final SwitchButton switchButton6;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvFavorites;

    private FragmentWebBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
            @NonNull FlowLayout flowLayout, @NonNull FrameLayout frameLayout,
            @NonNull ImageButton ivAdd, @NonNull ImageButton ivFavorites,
            @NonNull ImageButton search, @NonNull SwitchButton switchButton6,
            @NonNull Toolbar toolbar, @NonNull TextView tvFavorites) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.flowLayout = flowLayout;
        this.frameLayout = frameLayout;
        this.ivAdd = ivAdd;
        this.ivFavorites = ivFavorites;
        this.search = search;
        this.switchButton6 = switchButton6;
        this.toolbar = toolbar;
        this.tvFavorites = tvFavorites;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's own LinearLayout; parent,
        // when given, only supplies layout params until addView attaches the view.
        View root = inflater.inflate(R.layout.fragment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebBinding bind(@NonNull View rootView) {
        int id;
        // If etSearch is present but flowLayout is not, id is R.id.flowLayout at the break, and
        // the exception reads Missing required view with ID: followed by that resource's full
        // name.
        missingId: {
            id = R.id.etSearch;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.flowLayout;
            FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
            if (flowLayout == null) {
                break missingId;
            }

            id = R.id.frameLayout;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.ivAdd;
            ImageButton ivAdd = ViewBindings.findChildViewById(rootView, id);
            if (ivAdd == null) {
                break missingId;
            }

            id = R.id.ivFavorites;
            ImageButton ivFavorites = ViewBindings.findChildViewById(rootView, id);
            if (ivFavorites == null) {
                break missingId;
            }

            id = R.id.search;
            ImageButton search = ViewBindings.findChildViewById(rootView, id);
            if (search == null) {
                break missingId;
            }

            id = R.id.switchButton6;
            SwitchButton switchButton6 = ViewBindings.findChildViewById(rootView, id);
            if (switchButton6 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvFavorites;
            TextView tvFavorites = ViewBindings.findChildViewById(rootView, id);
            if (tvFavorites == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded; the LinearLayout cast is the last
            // check, on the root's own type.
            return new FragmentWebBinding((LinearLayout) rootView, etSearch, flowLayout, frameLayout,
                    ivAdd, ivFavorites, search, switchButton6, toolbar, tvFavorites);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
