/*
 * Gives typed access to the views of the dialog_magnetic_search layout, whose root must be a
 * LinearLayout. The inflate methods build the tree and pass its root to bind, or bind is called on
 * an already inflated view. bind resolves thirteen required children in field order. It throws a
 * NullPointerException naming the first id it cannot find, so a returned binding has no null
 * fields.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.garrodex.wkDownloader.R;

/**
 * Only bind creates instances, through the private constructor, and all references are final.
 */
public final class DialogMagneticSearchBinding implements ViewBinding {
    /**
     * Filled by casting the view passed to bind; it is reached from outside only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView affix;

    @NonNull
    public final AppCompatTextView appCompatTextView;

    /**
     * Typed as TextView here, unlike the MaterialButton btn of DialogAddTaskBinding, so
     * MaterialButton methods are not available through this field.
     */
    @NonNull
    public final TextView btn;

    @NonNull
    public final LinearLayout clear;

    @NonNull
    public final EditText edit1;

    @NonNull
    public final LinearLayout history;

    @NonNull
    public final LinearLayout linearLayout4;

    @NonNull
    public final TextView path;

    @NonNull
    public final MaterialCheckBox rbAppUseAgreement;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView top;

    @NonNull
    public final TextView tvCopy;

    @NonNull
    public final TextView x;

    private DialogMagneticSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView affix,
            @NonNull AppCompatTextView appCompatTextView, @NonNull TextView btn, @NonNull LinearLayout clear,
            @NonNull EditText edit1, @NonNull LinearLayout history, @NonNull LinearLayout linearLayout4,
            @NonNull TextView path, @NonNull MaterialCheckBox rbAppUseAgreement, @NonNull TextView title,
            @NonNull ImageView top, @NonNull TextView tvCopy, @NonNull TextView x) {
        this.rootView = rootView;
        this.affix = affix;
        this.appCompatTextView = appCompatTextView;
        this.btn = btn;
        this.clear = clear;
        this.edit1 = edit1;
        this.history = history;
        this.linearLayout4 = linearLayout4;
        this.path = path;
        this.rbAppUseAgreement = rbAppUseAgreement;
        this.title = title;
        this.top = top;
        this.tvCopy = tvCopy;
        this.x = x;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMagneticSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no parent-derived layout params and is returned
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMagneticSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false returns the layout's own top view while a non-null parent still
        // shapes its layout params. The manual addView below needs parent non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_magnetic_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional attach, so a missing id throws with the root already inside
        // parent.
        return bind(root);
    }

    @NonNull
    public static DialogMagneticSearchBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // If affix through edit1 resolve but history does not, id is R.id.history at the break and
        // the five views found so far are dropped.
        missingId: {
            id = R.id.affix;
            // findChildViewById searches the descendants of rootView. The typed assignment makes a
            // view of the wrong class fail with ClassCastException, not the missing-view error.
            TextView affix = ViewBindings.findChildViewById(rootView, id);
            if (affix == null) {
                break missingId;
            }

            id = R.id.appCompatTextView;
            AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
            if (appCompatTextView == null) {
                break missingId;
            }

            id = R.id.btn;
            TextView btn = ViewBindings.findChildViewById(rootView, id);
            if (btn == null) {
                break missingId;
            }

            id = R.id.clear;
            LinearLayout clear = ViewBindings.findChildViewById(rootView, id);
            if (clear == null) {
                break missingId;
            }

            id = R.id.edit1;
            EditText edit1 = ViewBindings.findChildViewById(rootView, id);
            if (edit1 == null) {
                break missingId;
            }

            id = R.id.history;
            LinearLayout history = ViewBindings.findChildViewById(rootView, id);
            if (history == null) {
                break missingId;
            }

            id = R.id.linearLayout4;
            LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout4 == null) {
                break missingId;
            }

            id = R.id.path;
            TextView path = ViewBindings.findChildViewById(rootView, id);
            if (path == null) {
                break missingId;
            }

            id = R.id.rbAppUseAgreement;
            MaterialCheckBox rbAppUseAgreement = ViewBindings.findChildViewById(rootView, id);
            if (rbAppUseAgreement == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.top;
            ImageView top = ViewBindings.findChildViewById(rootView, id);
            if (top == null) {
                break missingId;
            }

            id = R.id.tvCopy;
            TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.x;
            TextView x = ViewBindings.findChildViewById(rootView, id);
            if (x == null) {
                break missingId;
            }

            // Reached only after all thirteen lookups succeed. Casting rootView last means a root
            // that is not a LinearLayout fails with ClassCastException only once every child was
            // found.
            return new DialogMagneticSearchBinding((LinearLayout) rootView, affix, appCompatTextView, btn, clear,
                    edit1, history, linearLayout4, path, rbAppUseAgreement, title, top, tvCopy, x);
        }
        // getResourceName renders the id as package:type/name, so the message shows the view's
        // layout name instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
