/*
 * Binds the fragment_search_magnet_site layout's nine child views and its LinearLayout root to
 * typed final fields. Both inflate overloads build the tree and pass it to bind, which resolves
 * ids in field order. It either returns an instance with every field set or throws, naming the
 * first absent id; bind can also be called directly on a tree inflated elsewhere.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrodex.wkDownloader.R;

public final class FragmentSearchMagnetSiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView cancelEdit;

  @NonNull
  public final AppCompatImageView edit;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView select;

  @NonNull
  public final AppCompatImageView subscribe;

  @NonNull
  public final AppCompatImageView subscribeAll;

  @NonNull
  public final LinearLayout subscribeLayout;

  @NonNull
  public final AppCompatTextView unsubscribe;

  /**
   * Among the parameters, three AppCompatTextViews, three AppCompatImageViews and two
   * LinearLayouts share types, so bind must pass them in exactly this order; the compiler would
   * not catch a swap.
   */
  private FragmentSearchMagnetSiteBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView cancelEdit, @NonNull AppCompatImageView edit,
      @NonNull LinearLayout editLayout, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView select, @NonNull AppCompatImageView subscribe,
      @NonNull AppCompatImageView subscribeAll, @NonNull LinearLayout subscribeLayout,
      @NonNull AppCompatTextView unsubscribe) {
    this.rootView = rootView;
    this.cancelEdit = cancelEdit;
    this.edit = edit;
    this.editLayout = editLayout;
    this.recyclerView = recyclerView;
    this.select = select;
    this.subscribe = subscribe;
    this.subscribeAll = subscribeAll;
    this.subscribeLayout = subscribeLayout;
    this.unsubscribe = unsubscribe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchMagnetSiteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from its layout_ attributes until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchMagnetSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false and attaching happens through addView below, so
    // attachToParent true needs a non-null parent, and the view stays added even if bind then
    // throws.
    View root = inflater.inflate(R.layout.fragment_search_magnet_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchMagnetSiteBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // First of nine lookups; if cancelEdit is absent, the message names its id and the other
      // eight are never attempted.
      id = R.id.cancelEdit;
      AppCompatTextView cancelEdit = ViewBindings.findChildViewById(rootView, id);
      if (cancelEdit == null) {
        break missingId;
      }

      id = R.id.edit;
      // The cast to AppCompatImageView happens at this assignment, so a layout view of a different
      // class throws ClassCastException before the null check.
      AppCompatImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.editLayout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.select;
      AppCompatTextView select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.subscribe;
      AppCompatImageView subscribe = ViewBindings.findChildViewById(rootView, id);
      if (subscribe == null) {
        break missingId;
      }

      id = R.id.subscribeAll;
      AppCompatImageView subscribeAll = ViewBindings.findChildViewById(rootView, id);
      if (subscribeAll == null) {
        break missingId;
      }

      id = R.id.subscribeLayout;
      LinearLayout subscribeLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscribeLayout == null) {
        break missingId;
      }

      // Last lookup: the return below is reached only when all nine are non-null.
      id = R.id.unsubscribe;
      AppCompatTextView unsubscribe = ViewBindings.findChildViewById(rootView, id);
      if (unsubscribe == null) {
        break missingId;
      }

      return new FragmentSearchMagnetSiteBinding((LinearLayout) rootView, cancelEdit, edit,
          editLayout, recyclerView, select, subscribe, subscribeAll, subscribeLayout, unsubscribe);
    }
    // id still holds the failing lookup; with only subscribeAll missing, the name ends in
    // id/subscribeAll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
