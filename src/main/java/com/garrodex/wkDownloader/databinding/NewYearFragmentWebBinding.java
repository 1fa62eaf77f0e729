/*
 * Binds the web screen layout: a LinearLayout root with a search EditText, a FlowLayout, two
 * ImageButtons, a Toolbar and a TextView. The inflate overloads build the root, attach it if
 * asked, and pass it to bind. bind resolves the six children in field order and builds a binding
 * only if all are present; otherwise it reports the first gap by resource name.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nex3z.flowlayout.FlowLayout;
import com.garrodex.wkDownloader.R;

public final class NewYearFragmentWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FlowLayout flowLayout;

  @NonNull
  public final ImageButton ivAdd;

  @NonNull
  public final ImageButton ivFavorites;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvFavorites;

  /**
   * Parameter order matches the fields. ivAdd and ivFavorites are both ImageButtons, so a call
   * that swaps them still compiles.
   */
  private NewYearFragmentWebBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull FlowLayout flowLayout, @NonNull ImageButton ivAdd, @NonNull ImageButton ivFavorites,
      @NonNull Toolbar toolbar, @NonNull TextView tvFavorites) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.flowLayout = flowLayout;
    this.ivAdd = ivAdd;
    this.ivFavorites = ivFavorites;
    this.toolbar = toolbar;
    this.tvFavorites = tvFavorites;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewYearFragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewYearFragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root while false keeps it detached. The addView below
    // attaches the root only on request and needs a non-null parent when it does.
    View root = inflater.inflate(R.layout.new_year_fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewYearFragmentWebBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it naming the view that failed, and
    // later IDs are not checked.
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

      id = R.id.toolbar;
      // This lookup is typed as the AppCompat Toolbar. A view of an unrelated class under this ID
      // throws ClassCastException at this assignment rather than breaking out.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvFavorites;
      TextView tvFavorites = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorites == null) {
        break missingId;
      }

      // This is reached only when all six lookups returned views, and the cast requires the root
      // to be a LinearLayout.
      return new NewYearFragmentWebBinding((LinearLayout) rootView, etSearch, flowLayout, ivAdd,
          ivFavorites, toolbar, tvFavorites);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
