/*
 * Gives typed access to the views of the dialog_popup_download layout, whose root must be a
 * FrameLayout. The inflate methods build the tree and hand its root to bind, or bind is called on
 * an already inflated view. bind looks up nine child views and throws a NullPointerException
 * naming the first id it cannot find. The tenth field, franme, is the root itself and needs no
 * lookup.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.garrodex.wkDownloader.R;

/**
 * Instances come only from bind through the private constructor; every field is final.
 */
public final class DialogPopupDownloadBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView back;

    /**
     * Holds the same object as rootView, since bind takes it from the root instead of searching
     * children; changes made through either field affect one view.
     */
    @NonNull
    public final FrameLayout franme;

    @NonNull
    public final ImageView imagePopup1;

    @NonNull
    public final ImageView imagePopup2;

    @NonNull
    public final ImageView imagePopup3;

    @NonNull
    public final LinearLayout linearLayoutBootom;

    @NonNull
    public final ViewPager loadingShowViewpager;

    @NonNull
    public final TextView popupCount;

    @NonNull
    public final TextView popupSize;

    @NonNull
    public final TextView popupTitle;

    private DialogPopupDownloadBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
            @NonNull FrameLayout franme, @NonNull ImageView imagePopup1, @NonNull ImageView imagePopup2,
            @NonNull ImageView imagePopup3, @NonNull LinearLayout linearLayoutBootom,
            @NonNull ViewPager loadingShowViewpager, @NonNull TextView popupCount, @NonNull TextView popupSize,
            @NonNull TextView popupTitle) {
        this.rootView = rootView;
        this.back = back;
        this.franme = franme;
        this.imagePopup1 = imagePopup1;
        this.imagePopup2 = imagePopup2;
        this.imagePopup3 = imagePopup3;
        this.linearLayoutBootom = linearLayoutBootom;
        this.loadingShowViewpager = loadingShowViewpager;
        this.popupCount = popupCount;
        this.popupSize = popupSize;
        this.popupTitle = popupTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPopupDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root has no parent-derived layout params and is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPopupDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false returns the layout's own top view while a non-null parent still shapes its
        // layout params. The manual addView below needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.dialog_popup_download, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPopupDownloadBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // If back resolves but image_popup1 does not, id equals R.id.image_popup1 at the break and
        // back is dropped; franme is not a lookup, so it never ends the block.
        missingId: {
            id = R.id.back;
            // findChildViewById searches beneath rootView; a view with this id that is not an
            // ImageView throws ClassCastException at this assignment.
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            // The root cast happens here, after back is found, so a root that is not a FrameLayout
            // throws ClassCastException before any of the image, pager or text lookups run.
            FrameLayout franme = (FrameLayout) rootView;

            id = R.id.image_popup1;
            ImageView imagePopup1 = ViewBindings.findChildViewById(rootView, id);
            if (imagePopup1 == null) {
                break missingId;
            }

            id = R.id.image_popup2;
            ImageView imagePopup2 = ViewBindings.findChildViewById(rootView, id);
            if (imagePopup2 == null) {
                break missingId;
            }

            id = R.id.image_popup3;
            ImageView imagePopup3 = ViewBindings.findChildViewById(rootView, id);
            if (imagePopup3 == null) {
                break missingId;
            }

            id = R.id.linear_layout_bootom;
            LinearLayout linearLayoutBootom = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutBootom == null) {
                break missingId;
            }

            id = R.id.loading_show_viewpager;
            ViewPager loadingShowViewpager = ViewBindings.findChildViewById(rootView, id);
            if (loadingShowViewpager == null) {
                break missingId;
            }

            id = R.id.popup_count;
            TextView popupCount = ViewBindings.findChildViewById(rootView, id);
            if (popupCount == null) {
                break missingId;
            }

            id = R.id.popup_size;
            TextView popupSize = ViewBindings.findChildViewById(rootView, id);
            if (popupSize == null) {
                break missingId;
            }

            id = R.id.popup_title;
            TextView popupTitle = ViewBindings.findChildViewById(rootView, id);
            if (popupTitle == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeed; rootView is passed twice, once as the
            // root and once as franme.
            return new DialogPopupDownloadBinding((FrameLayout) rootView, back, franme, imagePopup1, imagePopup2,
                    imagePopup3, linearLayoutBootom, loadingShowViewpager, popupCount, popupSize, popupTitle);
        }
        // getResourceName renders the failing id as package:type/name, so the message names the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
