/*
 * Binds eight child views of the activity_colorful_rainbow_wallpaper layout, from its app bar,
 * chips and tab layout to its ViewPager2, to typed final fields under a CoordinatorLayout root.
 * Both inflate overloads create the view and hand it to bind. bind looks up each id in turn and
 * builds the binding only when all of them are present. If any lookup fails, bind throws a
 * NullPointerException carrying that view's resource name.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;
import com.garrodex.wkDownloader.R;

public final class ActivityColorfulRainbowWallpaperBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Chip chipImage;

  @NonNull
  public final Chip chipVideo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ChipGroup typeChipGroup;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Reached only from bind after all eight lookups succeeded, so every field is non-null.
   */
  private ActivityColorfulRainbowWallpaperBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Chip chipImage, @NonNull Chip chipVideo,
      @NonNull ProgressBar progressBar, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar toolbar, @NonNull ChipGroup typeChipGroup,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.chipImage = chipImage;
    this.chipVideo = chipVideo;
    this.progressBar = progressBar;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.typeChipGroup = typeChipGroup;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityColorfulRainbowWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityColorfulRainbowWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false here; the check below decides attachment, and that path needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_colorful_rainbow_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityColorfulRainbowWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block turns any null lookup into a jump past the return, with id still holding
    // the id that failed.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.chipImage;
      Chip chipImage = ViewBindings.findChildViewById(rootView, id);
      if (chipImage == null) {
        break missingId;
      }

      id = R.id.chipVideo;
      Chip chipVideo = ViewBindings.findChildViewById(rootView, id);
      if (chipVideo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.typeChipGroup;
      ChipGroup typeChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (typeChipGroup == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast to succeed.
      return new ActivityColorfulRainbowWallpaperBinding((CoordinatorLayout) rootView, appBarLayout,
          chipImage, chipVideo, progressBar, tabLayout, toolbar, typeChipGroup, viewPager);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
