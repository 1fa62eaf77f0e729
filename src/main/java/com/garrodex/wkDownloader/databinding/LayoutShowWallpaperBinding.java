/*
 * Binds the wallpaper display layout: a RelativeLayout root and thirteen required children, among
 * them a MaterialToolbar, a ViewPager2, a FlowLayout, a CheckBox, a ShapeTextView and several
 * LinearLayout and RelativeLayout containers. The inflate overloads produce the root view and pass
 * it to bind. bind looks up each child in a fixed order, stops at the first absent one, and builds
 * the binding only after every lookup succeeds. The wallpaper field is not looked up; it is the
 * root itself, so wallpaper and getRoot return one object.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.hjq.shape.view.ShapeTextView;
import com.nex3z.flowlayout.FlowLayout;
import com.garrodex.wkDownloader.R;

public final class LayoutShowWallpaperBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout download;

  @NonNull
  public final FlowLayout flowTable;

  @NonNull
  public final TextView info;

  @NonNull
  public final CheckBox isLaunch;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ViewPager2 loadingShowViewpager;

  @NonNull
  public final LinearLayout refresh1;

  @NonNull
  public final ShapeTextView setWallpagerButton;

  @NonNull
  public final LinearLayout share;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final RelativeLayout wallpagerBottom;

  @NonNull
  public final LinearLayout wallpagerFold;

  /**
   * This is the same object as rootView, exposed publicly under this name, and bind fills it from
   * the cast root rather than from a lookup.
   */
  @NonNull
  public final RelativeLayout wallpaper;

  /**
   * Parameters follow the field order, and bind passes its locals in that same order. Adding a
   * view means changing the field, this signature, the assignment, the lookup and the constructor
   * call together.
   */
  private LayoutShowWallpaperBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout download, @NonNull FlowLayout flowTable, @NonNull TextView info,
      @NonNull CheckBox isLaunch, @NonNull LinearLayout linearLayout,
      @NonNull ViewPager2 loadingShowViewpager, @NonNull LinearLayout refresh1,
      @NonNull ShapeTextView setWallpagerButton, @NonNull LinearLayout share,
      @NonNull TextView title, @NonNull MaterialToolbar toolbar,
      @NonNull RelativeLayout wallpagerBottom, @NonNull LinearLayout wallpagerFold,
      @NonNull RelativeLayout wallpaper) {
    this.rootView = rootView;
    this.download = download;
    this.flowTable = flowTable;
    this.info = info;
    this.isLaunch = isLaunch;
    this.linearLayout = linearLayout;
    this.loadingShowViewpager = loadingShowViewpager;
    this.refresh1 = refresh1;
    this.setWallpagerButton = setWallpagerButton;
    this.share = share;
    this.title = title;
    this.toolbar = toolbar;
    this.wallpagerBottom = wallpagerBottom;
    this.wallpagerFold = wallpagerFold;
    this.wallpaper = wallpaper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShowWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShowWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, the inflater uses it to compute layout params for the RelativeLayout
    // root. The false flag defers attaching to the explicit addView below, so a null parent works
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.layout_show_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShowWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup so that, after a break, it names the view that was not
    // found. Views later in the order are not reported in the same failure.
    missingId: {
      id = R.id.download;
      LinearLayout download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.flow_table;
      // The variable's type fixes what the lookup must return. A view with this ID but of another
      // class throws ClassCastException at this assignment instead of reaching the break.
      FlowLayout flowTable = ViewBindings.findChildViewById(rootView, id);
      if (flowTable == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.is_launch;
      CheckBox isLaunch = ViewBindings.findChildViewById(rootView, id);
      if (isLaunch == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.loading_show_viewpager;
      ViewPager2 loadingShowViewpager = ViewBindings.findChildViewById(rootView, id);
      if (loadingShowViewpager == null) {
        break missingId;
      }

      id = R.id.refresh1;
      LinearLayout refresh1 = ViewBindings.findChildViewById(rootView, id);
      if (refresh1 == null) {
        break missingId;
      }

      id = R.id.set_wallpager_button;
      ShapeTextView setWallpagerButton = ViewBindings.findChildViewById(rootView, id);
      if (setWallpagerButton == null) {
        break missingId;
      }

      id = R.id.share;
      LinearLayout share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.wallpager_bottom;
      RelativeLayout wallpagerBottom = ViewBindings.findChildViewById(rootView, id);
      if (wallpagerBottom == null) {
        break missingId;
      }

      id = R.id.wallpager_fold;
      LinearLayout wallpagerFold = ViewBindings.findChildViewById(rootView, id);
      if (wallpagerFold == null) {
        break missingId;
      }

      // rootView is cast twice, here and in the constructor call. A root that is not a
      // RelativeLayout throws ClassCastException before any binding exists.
      RelativeLayout wallpaper = (RelativeLayout) rootView;

      return new LayoutShowWallpaperBinding((RelativeLayout) rootView, download, flowTable, info,
          isLaunch, linearLayout, loadingShowViewpager, refresh1, setWallpagerButton, share, title,
          toolbar, wallpagerBottom, wallpagerFold, wallpaper);
    }
    // getResourceName returns the full form, for example "com.garrodex.wkDownloader:id/share" when
    // share is the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
