/*
 * Gives typed access to the error layout: a ConstraintLayout root holding a MaterialButton, an
 * ImageView and a TextView, all required. Callers either inflate the layout through one of the two
 * inflate overloads, which both end in bind, or pass an existing view straight to bind. bind stops
 * at the first absent ID and never returns a partly filled binding.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.garrodex.wkDownloader.R;

public final class LayoutErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btn;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final TextView tvErrInfo;

  private LayoutErrorBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btn,
      @NonNull ImageView imageView5, @NonNull TextView tvErrInfo) {
    this.rootView = rootView;
    this.btn = btn;
    this.imageView5 = imageView5;
    this.tvErrInfo = tvErrInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from it, while
    // false keeps the root detached. Attaching happens on the next line only when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutErrorBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just tried, so the
    // code after the block reports that view by its resource name.
    missingId: {
      id = R.id.btn;
      MaterialButton btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.tvErrInfo;
      TextView tvErrInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvErrInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new LayoutErrorBinding((ConstraintLayout) rootView, btn, imageView5, tvErrInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
