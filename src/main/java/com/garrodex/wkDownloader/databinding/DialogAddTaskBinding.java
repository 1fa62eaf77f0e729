/*
 * Gives typed access to the views of the dialog_add_task layout, whose root must be a
 * ConstraintLayout. A caller either inflates the layout through one of the two inflate methods,
 * which pass the new root on to bind, or calls bind on a view already inflated from that layout.
 * bind resolves all fourteen child views in a fixed order. It throws a single NullPointerException
 * naming the first id it cannot find, so a returned binding never holds a null field.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.garrodex.wkDownloader.R;

/**
 * Instances come only from bind, since the constructor is private, and every field is final, so
 * the references stay fixed for the life of the binding.
 */
public final class DialogAddTaskBinding implements ViewBinding {
    /**
     * Filled by casting the view given to bind; it is reached from outside only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btn;

    @NonNull
    public final EditText editText;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ImageButton imageButton;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageButton ivClear;

    @NonNull
    public final View line;

    @NonNull
    public final LinearLayout linearLayout3;

    @NonNull
    public final LinearLayout linearLayout4;

    @NonNull
    public final MaterialCheckBox rbAppUseAgreement;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView tvCopy;

    @NonNull
    public final TextView tvStick;

    @NonNull
    public final TextView x;

    /**
     * Only stores references; every null check has already been done in bind before this runs.
     */
    private DialogAddTaskBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btn,
            @NonNull EditText editText, @NonNull FrameLayout frameLayout,
            @NonNull ImageButton imageButton, @NonNull ImageView imageView, @NonNull ImageButton ivClear,
            @NonNull View line, @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4,
            @NonNull MaterialCheckBox rbAppUseAgreement, @NonNull TextView textView, @NonNull TextView tvCopy,
            @NonNull TextView tvStick, @NonNull TextView x) {
        this.rootView = rootView;
        this.btn = btn;
        this.editText = editText;
        this.frameLayout = frameLayout;
        this.imageButton = imageButton;
        this.imageView = imageView;
        this.ivClear = ivClear;
        this.line = line;
        this.linearLayout3 = linearLayout3;
        this.linearLayout4 = linearLayout4;
        this.rbAppUseAgreement = rbAppUseAgreement;
        this.textView = textView;
        this.tvCopy = tvCopy;
        this.tvStick = tvStick;
        this.x = x;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAddTaskBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to derive layout params from, and the root
        // is returned detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAddTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false here makes the inflater return the layout's own root rather than parent,
        // while a non-null parent still shapes the root's layout params. The view is then attached
        // by hand, so attachToParent true with a null parent fails on addView.
        View root = inflater.inflate(R.layout.dialog_add_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a layout lacking one of the required ids throws here with
        // the root already added to parent.
        return bind(root);
    }

    @NonNull
    public static DialogAddTaskBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // id is overwritten before each lookup, so when a break fires it holds exactly the failing
        // view's id. For example, if btn and editText resolve but frameLayout is absent, id equals
        // R.id.frameLayout and the two views already found are dropped.
        missingId: {
            id = R.id.btn;
            // findChildViewById searches the descendants of rootView. The result is assigned to a
            // typed local, so a view with this id but another class ends in ClassCastException
            // rather than the missing-view error.
            MaterialButton btn = ViewBindings.findChildViewById(rootView, id);
            if (btn == null) {
                break missingId;
            }

            id = R.id.editText;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.frameLayout;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.imageButton;
            ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.ivClear;
            ImageButton ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.linearLayout3;
            LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout3 == null) {
                break missingId;
            }

            id = R.id.linearLayout4;
            LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout4 == null) {
                break missingId;
            }

            id = R.id.rbAppUseAgreement;
            MaterialCheckBox rbAppUseAgreement = ViewBindings.findChildViewById(rootView, id);
            if (rbAppUseAgreement == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.tvCopy;
            TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.tvStick;
            TextView tvStick = ViewBindings.findChildViewById(rootView, id);
            if (tvStick == null) {
                break missingId;
            }

            id = R.id.x;
            TextView x = ViewBindings.findChildViewById(rootView, id);
            if (x == null) {
                break missingId;
            }

            // Reached only after all fourteen lookups succeed. The root cast comes last, so a
            // layout whose root is not a ConstraintLayout throws ClassCastException only once
            // every child has been found.
            return new DialogAddTaskBinding((ConstraintLayout) rootView, btn, editText, frameLayout,
                    imageButton, imageView, ivClear, line, linearLayout3, linearLayout4, rbAppUseAgreement,
                    textView, tvCopy, tvStick, x);
        }
        // getResourceName yields the package:type/name form of the id, so the message names the
        // view readably rather than as a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
