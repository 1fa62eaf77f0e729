/*
 * Binds the popup_login layout: EditTexts user and pass, ShapeButtons cancel and login, a
 * SmoothCheckBox scb, an AppCompatImageView userHistoryIcon, TextViews x and y, and the top
 * LinearLayout. inflate builds the tree and passes it to bind. bind looks up the eight children in
 * a fixed order and throws NullPointerException naming the first one it cannot find. The root is
 * exposed twice, through getRoot and through the root field.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeButton;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.vip.widget.SmoothCheckBox;

public final class PopupLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ShapeButton cancel;

    @NonNull
    public final ShapeButton login;

    @NonNull
    public final EditText pass;

    /**
     * The same object as rootView, taken by casting the supplied view rather than found by id.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * The lookup result is assigned to a SmoothCheckBox variable, so if the view with id scb is of
     * another class, bind throws ClassCastException rather than the missing-view
     * NullPointerException.
     */
    @NonNull
    public final SmoothCheckBox scb;

    @NonNull
    public final EditText user;

    @NonNull
    public final AppCompatImageView userHistoryIcon;

    @NonNull
    public final TextView x;

    @NonNull
    public final TextView y;

    private PopupLoginBinding(@NonNull LinearLayout rootView, @NonNull ShapeButton cancel,
            @NonNull ShapeButton login, @NonNull EditText pass, @NonNull LinearLayout root,
            @NonNull SmoothCheckBox scb, @NonNull EditText user,
            @NonNull AppCompatImageView userHistoryIcon, @NonNull TextView x,
            @NonNull TextView y) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.login = login;
        this.pass = pass;
        this.root = root;
        this.scb = scb;
        this.user = user;
        this.userHistoryIcon = userHistoryIcon;
        this.x = x;
        this.y = y;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching; the parent is used only to build the
        // root's LayoutParams.
        View root = inflater.inflate(R.layout.popup_login, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupLoginBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Lookup order is cancel, login, pass, scb, user, userHistoryIcon, x, y; for example, with
        // both user and y absent, the message names user.
        missingId: {
            id = R.id.cancel;
            ShapeButton cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.login;
            ShapeButton login = ViewBindings.findChildViewById(rootView, id);
            if (login == null) {
                break missingId;
            }

            id = R.id.pass;
            EditText pass = ViewBindings.findChildViewById(rootView, id);
            if (pass == null) {
                break missingId;
            }

            // Cast mid-sequence, so a root that is not a LinearLayout fails with
            // ClassCastException before scb and the later children are searched.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.scb;
            SmoothCheckBox scb = ViewBindings.findChildViewById(rootView, id);
            if (scb == null) {
                break missingId;
            }

            id = R.id.user;
            EditText user = ViewBindings.findChildViewById(rootView, id);
            if (user == null) {
                break missingId;
            }

            id = R.id.user_history_icon;
            AppCompatImageView userHistoryIcon = ViewBindings.findChildViewById(rootView, id);
            if (userHistoryIcon == null) {
                break missingId;
            }

            id = R.id.x;
            TextView x = ViewBindings.findChildViewById(rootView, id);
            if (x == null) {
                break missingId;
            }

            id = R.id.y;
            TextView y = ViewBindings.findChildViewById(rootView, id);
            if (y == null) {
                break missingId;
            }

            // rootView and root receive the same object.
            return new PopupLoginBinding((LinearLayout) rootView, cancel, login, pass, root, scb,
                    user, userHistoryIcon, x, y);
        }
        // Reached only through a break, with id holding the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
