/*
 * Wraps the popup_agreement layout so callers reach its six named child views through typed final
 * fields instead of repeated lookups. Either inflate overload builds the view tree and passes it
 * to bind. bind resolves every child by id in a fixed order and builds an instance only when all
 * of them are found. A caller that already holds an inflated tree can call bind directly. The
 * instance only holds references into that tree and keeps no other state.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.garrodex.wkDownloader.R;

public final class PopupAgreementBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton agree;

    @NonNull
    public final AppCompatTextView content;

    @NonNull
    public final MaterialButton disagree;

    @NonNull
    public final ImageView imgTab;

    @NonNull
    public final AppCompatImageView share;

    @NonNull
    public final LinearLayout topAction;

    /**
     * Private, so an instance comes only from bind, which has already checked that every field is
     * non-null.
     */
    private PopupAgreementBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton agree, @NonNull AppCompatTextView content,
            @NonNull MaterialButton disagree, @NonNull ImageView imgTab,
            @NonNull AppCompatImageView share, @NonNull LinearLayout topAction) {
        this.rootView = rootView;
        this.agree = agree;
        this.content = content;
        this.disagree = disagree;
        this.imgTab = imgTab;
        this.share = share;
        this.topAction = topAction;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupAgreementBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no parent whose LayoutParams it can build, so the
        // root's own layout_ attributes from the XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupAgreementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes false even when attachToParent is true, so the inflater returns the new root
        // rather than the parent while the parent still supplies LayoutParams; attaching is done
        // by hand below.
        View root = inflater.inflate(R.layout.popup_agreement, parent, false);
        if (attachToParent) {
            // Precondition: attachToParent set to true with a null parent throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupAgreementBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each id is stored before its lookup, so if both content and share are absent, the
        // message names content because content is checked first.
        missingId: {
            id = R.id.agree;
            MaterialButton agree = ViewBindings.findChildViewById(rootView, id);
            if (agree == null) {
                break missingId;
            }

            id = R.id.content;
            AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.disagree;
            MaterialButton disagree = ViewBindings.findChildViewById(rootView, id);
            if (disagree == null) {
                break missingId;
            }

            id = R.id.img_tab;
            ImageView imgTab = ViewBindings.findChildViewById(rootView, id);
            if (imgTab == null) {
                break missingId;
            }

            id = R.id.share;
            AppCompatImageView share = ViewBindings.findChildViewById(rootView, id);
            if (share == null) {
                break missingId;
            }

            id = R.id.top_action;
            LinearLayout topAction = ViewBindings.findChildViewById(rootView, id);
            if (topAction == null) {
                break missingId;
            }

            // Throws ClassCastException if the supplied root is not a LinearLayout, even after
            // every child was found.
            return new PopupAgreementBinding((LinearLayout) rootView, agree, content, disagree,
                    imgTab, share, topAction);
        }
        // getResourceName turns the int id into a readable package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
