/*
 * Gives typed access to the views of the dialog_browser layout, whose root must be a FrameLayout
 * holding twenty-one required child views. One of the two inflate methods builds the view tree and
 * delegates to bind, or bind is called directly on a view already inflated from that layout. bind
 * checks the children one by one in field order. It throws a single NullPointerException naming
 * the first id it cannot find, so every field of a returned binding is non-null.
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

import com.google.android.material.appbar.AppBarLayout;
import com.garrodex.wkDownloader.R;

/**
 * The private constructor means every instance has passed bind's checks; all fields are final and
 * fixed once set.
 */
public final class DialogBrowserBinding implements ViewBinding {
    /**
     * The FrameLayout root handed back by getRoot; it is separate from the public root field
     * below.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final EditText editText;

    @NonNull
    public final FrameLayout flContent;

    @NonNull
    public final ImageButton ivBack;

    @NonNull
    public final ImageButton ivClear;

    @NonNull
    public final ImageButton ivFront;

    @NonNull
    public final ImageButton ivHide;

    @NonNull
    public final ImageButton ivList;

    @NonNull
    public final ImageButton ivMore;

    @NonNull
    public final ImageButton ivRefresh;

    @NonNull
    public final ImageButton ivSc;

    @NonNull
    public final LinearLayout llInput;

    @NonNull
    public final LinearLayout llOpenUrl;

    @NonNull
    public final LinearLayout llSearch;

    /**
     * A LinearLayout found under R.id.root among the descendants, not the layout's top view.
     * getRoot returns rootView instead, and the two are different objects since their types
     * differ.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvOpenUrl;

    @NonNull
    public final TextView tvSearch;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvWebPageCount;

    /**
     * Stores the twenty-one child references plus the root; null checks have already been done by
     * bind.
     */
    private DialogBrowserBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBarLayout,
            @NonNull EditText editText, @NonNull FrameLayout flContent, @NonNull ImageButton ivBack,
            @NonNull ImageButton ivClear, @NonNull ImageButton ivFront, @NonNull ImageButton ivHide,
            @NonNull ImageButton ivList, @NonNull ImageButton ivMore, @NonNull ImageButton ivRefresh,
            @NonNull ImageButton ivSc, @NonNull LinearLayout llInput, @NonNull LinearLayout llOpenUrl,
            @NonNull LinearLayout llSearch, @NonNull LinearLayout root, @NonNull Toolbar toolbar,
            @NonNull TextView tvCancel, @NonNull TextView tvOpenUrl, @NonNull TextView tvSearch,
            @NonNull TextView tvTitle, @NonNull TextView tvWebPageCount) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.editText = editText;
        this.flContent = flContent;
        this.ivBack = ivBack;
        this.ivClear = ivClear;
        this.ivFront = ivFront;
        this.ivHide = ivHide;
        this.ivList = ivList;
        this.ivMore = ivMore;
        this.ivRefresh = ivRefresh;
        this.ivSc = ivSc;
        this.llInput = llInput;
        this.llOpenUrl = llOpenUrl;
        this.llSearch = llSearch;
        this.root = root;
        this.toolbar = toolbar;
        this.tvCancel = tvCancel;
        this.tvOpenUrl = tvOpenUrl;
        this.tvSearch = tvSearch;
        this.tvTitle = tvTitle;
        this.tvWebPageCount = tvWebPageCount;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent-derived layout params and stays detached until
        // the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The local root is the inflated top view, not the root field. Inflating with false
        // returns that top view instead of parent while still letting a non-null parent shape its
        // layout params. Attaching is done by hand below, which requires parent to be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_browser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookups run after the optional attach, so a layout missing a required id throws here
        // with the view already in parent.
        return bind(root);
    }

    @NonNull
    public static DialogBrowserBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // A failed lookup leaves the block with id set to that view. For example, if appBarLayout
        // through ivList resolve but ivMore does not, id equals R.id.ivMore and the eight views
        // already found are dropped.
        missingId: {
            id = R.id.appBarLayout;
            // findChildViewById searches beneath rootView. The typed assignment means a view with
            // the right id but the wrong class throws ClassCastException instead of the
            // missing-view error.
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.editText;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.flContent;
            FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
            if (flContent == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageButton ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivClear;
            ImageButton ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }

            id = R.id.ivFront;
            ImageButton ivFront = ViewBindings.findChildViewById(rootView, id);
            if (ivFront == null) {
                break missingId;
            }

            id = R.id.ivHide;
            ImageButton ivHide = ViewBindings.findChildViewById(rootView, id);
            if (ivHide == null) {
                break missingId;
            }

            id = R.id.ivList;
            ImageButton ivList = ViewBindings.findChildViewById(rootView, id);
            if (ivList == null) {
                break missingId;
            }

            id = R.id.ivMore;
            ImageButton ivMore = ViewBindings.findChildViewById(rootView, id);
            if (ivMore == null) {
                break missingId;
            }

            id = R.id.ivRefresh;
            ImageButton ivRefresh = ViewBindings.findChildViewById(rootView, id);
            if (ivRefresh == null) {
                break missingId;
            }

            id = R.id.ivSc;
            ImageButton ivSc = ViewBindings.findChildViewById(rootView, id);
            if (ivSc == null) {
                break missingId;
            }

            id = R.id.llInput;
            LinearLayout llInput = ViewBindings.findChildViewById(rootView, id);
            if (llInput == null) {
                break missingId;
            }

            id = R.id.llOpenUrl;
            LinearLayout llOpenUrl = ViewBindings.findChildViewById(rootView, id);
            if (llOpenUrl == null) {
                break missingId;
            }

            id = R.id.llSearch;
            LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
            if (llSearch == null) {
                break missingId;
            }

            id = R.id.root;
            LinearLayout root = ViewBindings.findChildViewById(rootView, id);
            if (root == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tvOpenUrl;
            TextView tvOpenUrl = ViewBindings.findChildViewById(rootView, id);
            if (tvOpenUrl == null) {
                break missingId;
            }

            id = R.id.tvSearch;
            TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
            if (tvSearch == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvWebPageCount;
            TextView tvWebPageCount = ViewBindings.findChildViewById(rootView, id);
            if (tvWebPageCount == null) {
                break missingId;
            }

            // Reached only when all twenty-one lookups succeed. The FrameLayout cast of rootView
            // comes last, so a root of another type fails with ClassCastException only after every
            // child was found.
            return new DialogBrowserBinding((FrameLayout) rootView, appBarLayout, editText, flContent,
                    ivBack, ivClear, ivFront, ivHide, ivList, ivMore, ivRefresh, ivSc, llInput, llOpenUrl,
                    llSearch, root, toolbar, tvCancel, tvOpenUrl, tvSearch, tvTitle, tvWebPageCount);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the exception
        // message points to the view by its layout name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
