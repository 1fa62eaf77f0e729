/*
 * Binds the four child views of the activity_launch layout to typed fields under a LinearLayout
 * root. inflate creates the view and passes it to bind, which checks each id in order and throws a
 * NullPointerException naming the first one that is absent.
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

import com.garrodex.wkDownloader.R;

public final class ActivityLaunchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameAdLayout;

  @NonNull
  public final TextView info;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  /**
   * Private; bind supplies every argument only after confirming that each one is non-null.
   */
  private ActivityLaunchBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameAdLayout, @NonNull TextView info, @NonNull ImageView logo,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.frameAdLayout = frameAdLayout;
    this.info = info;
    this.logo = logo;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled by the check below rather than by the inflater.
    View root = inflater.inflate(R.layout.activity_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaunchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource id frame_ad_layout is exposed under the camel-case field name frameAdLayout.
      id = R.id.frame_ad_layout;
      FrameLayout frameAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameAdLayout == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the launch layout's root to be a LinearLayout.
      return new ActivityLaunchBinding((LinearLayout) rootView, frameAdLayout, info, logo, title);
    }
    // id still holds the failed lookup's id here, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
