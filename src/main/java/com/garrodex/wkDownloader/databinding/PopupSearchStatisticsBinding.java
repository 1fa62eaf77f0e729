/*
 * Binds popup_search_statistics, whose root is a CardView holding one RecyclerView. inflate builds
 * the tree and hands it to bind. With a single child, bind needs no labeled block: it checks the
 * lone lookup and throws straight away if it is missing.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrodex.wkDownloader.R;

public final class PopupSearchStatisticsBinding implements ViewBinding {
    /**
     * A CardView rather than a LinearLayout, so getRoot narrows its return type to CardView.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private PopupSearchStatisticsBinding(@NonNull CardView rootView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupSearchStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupSearchStatisticsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Created detached; the parent only supplies LayoutParams.
        View root = inflater.inflate(R.layout.popup_search_statistics, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent set to true throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupSearchStatisticsBinding bind(@NonNull View rootView) {
        int id = R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        // The exception names the recyclerView id so a mismatched layout is easy to spot.
        if (recyclerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Throws ClassCastException if the supplied root is not a CardView.
        return new PopupSearchStatisticsBinding((CardView) rootView, recyclerView);
    }
}
