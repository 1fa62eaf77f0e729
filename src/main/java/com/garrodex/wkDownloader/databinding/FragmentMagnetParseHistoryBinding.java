/*
 * Binds the fragment_magnet_parse_history layout's seven child views and its LinearLayoutCompat
 * root to typed final fields, so callers need no findViewById calls of their own. Both inflate
 * overloads build the view tree and pass it to bind, which looks up each child id in a fixed
 * order. It either returns an instance with every field set or throws on the first id it cannot
 * find, and nothing changes after construction.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.garrodex.wkDownloader.R;

public final class FragmentMagnetParseHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageButton ivAdd;

  @NonNull
  public final ImageButton ivMore;

  @NonNull
  public final LottieAnimationView ivNoData;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to get an instance, and every field is already non-null by
   * the time a caller sees it.
   */
  private FragmentMagnetParseHistoryBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView back, @NonNull ImageButton ivAdd, @NonNull ImageButton ivMore,
      @NonNull LottieAnimationView ivNoData, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipe, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.ivAdd = ivAdd;
    this.ivMore = ivMore;
    this.ivNoData = ivNoData;
    this.recyclerView = recyclerView;
    this.swipe = swipe;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMagnetParseHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMagnetParseHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root LayoutParams from it, while attachToRoot
    // stays false so the addView below attaches it at most once; attachToParent true therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_magnet_parse_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMagnetParseHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.back;
      // The view is cast to ImageView at this assignment, so a layout view of an unrelated class
      // throws ClassCastException here, before the null check can report it.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.ivAdd;
      ImageButton ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageButton ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivNoData;
      LottieAnimationView ivNoData = ViewBindings.findChildViewById(rootView, id);
      if (ivNoData == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentMagnetParseHistoryBinding((LinearLayoutCompat) rootView, back, ivAdd,
          ivMore, ivNoData, recyclerView, swipe, toolbar);
    }
    // Reached only through a break, with id holding the first lookup that returned null;
    // getResourceName gives the package:type/entry form, so if only swipe is absent the name ends
    // in id/swipe.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
