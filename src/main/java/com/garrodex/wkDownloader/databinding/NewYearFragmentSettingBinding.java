/*
 * Binds the settings screen layout so callers reach its views through fields instead of repeated
 * ID lookups. Either inflate overload creates the LinearLayout root and hands it to bind. bind can
 * also be called on a view inflated elsewhere, and that view must then contain every required ID.
 * bind looks the views up one by one and throws a NullPointerException naming the first gap;
 * otherwise it passes all of them to the constructor, so no binding exists with some views unset.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.suke.widget.SwitchButton;
import com.garrodex.wkDownloader.R;

/**
 * Binding for new_year_fragment_setting: 28 child views under a LinearLayout root. All fields are
 * final and set only by the private constructor, which bind alone calls.
 */
public final class NewYearFragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The order of fields here is the order used in the constructor, its assignments and the lookups
   * in bind, so a new view should take the same position in each place.
   */
  @NonNull
  public final ImageView ivAddCount;

  /**
   * Unlike ivAddCount and ivSubCount, this field is typed as ImageButton, so bind requires the
   * view with this ID to be an ImageButton or a subclass of it.
   */
  @NonNull
  public final ImageButton ivQQ;

  @NonNull
  public final ImageView ivSubCount;

  @NonNull
  public final LinearLayout llColor;

  @NonNull
  public final LinearLayout llDownloadCount;

  @NonNull
  public final LinearLayout llLocalVideo;

  @NonNull
  public final LinearLayout llPlayerSelect;

  @NonNull
  public final LinearLayout llSavePath;

  @NonNull
  public final LinearLayout llStartPlugin;

  @NonNull
  public final LinearLayout llTheme;

  @NonNull
  public final LinearLayout llTorrentFile;

  @NonNull
  public final LinearLayout newYearSkin;

  /**
   * switchButton through switchButton9 and switchButtonStartPlugin are ten separate SwitchButton
   * fields, each tied to its own ID in bind. The binding gives them no grouping beyond their
   * names.
   */
  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final SwitchButton switchButton2;

  @NonNull
  public final SwitchButton switchButton3;

  @NonNull
  public final SwitchButton switchButton4;

  @NonNull
  public final SwitchButton switchButton5;

  @NonNull
  public final SwitchButton switchButton6;

  @NonNull
  public final SwitchButton switchButton7;

  @NonNull
  public final SwitchButton switchButton8;

  @NonNull
  public final SwitchButton switchButton9;

  @NonNull
  public final SwitchButton switchButtonStartPlugin;

  @NonNull
  public final ShapeTextView textview1;

  /**
   * This is the AppCompat Toolbar class, so bind expects the view with ID toolbar in this layout
   * to be that class or a subclass.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDownloadCount;

  @NonNull
  public final TextView tvPlayer;

  @NonNull
  public final TextView tvQQ;

  @NonNull
  public final TextView tvTheme;

  /**
   * Takes the root plus the 28 views in field order. Many parameters in a row share a type, such
   * as nine LinearLayouts and then ten SwitchButtons, so swapping two arguments still compiles and
   * binds a field to the wrong view.
   */
  private NewYearFragmentSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAddCount, @NonNull ImageButton ivQQ, @NonNull ImageView ivSubCount,
      @NonNull LinearLayout llColor, @NonNull LinearLayout llDownloadCount,
      @NonNull LinearLayout llLocalVideo, @NonNull LinearLayout llPlayerSelect,
      @NonNull LinearLayout llSavePath, @NonNull LinearLayout llStartPlugin,
      @NonNull LinearLayout llTheme, @NonNull LinearLayout llTorrentFile,
      @NonNull LinearLayout newYearSkin, @NonNull SwitchButton switchButton,
      @NonNull SwitchButton switchButton2, @NonNull SwitchButton switchButton3,
      @NonNull SwitchButton switchButton4, @NonNull SwitchButton switchButton5,
      @NonNull SwitchButton switchButton6, @NonNull SwitchButton switchButton7,
      @NonNull SwitchButton switchButton8, @NonNull SwitchButton switchButton9,
      @NonNull SwitchButton switchButtonStartPlugin, @NonNull ShapeTextView textview1,
      @NonNull Toolbar toolbar,
      @NonNull TextView tvDownloadCount, @NonNull TextView tvPlayer, @NonNull TextView tvQQ,
      @NonNull TextView tvTheme) {
    // Each final field is assigned exactly once here, and rootView is the same object that getRoot
    // later returns.
    this.rootView = rootView;
    this.ivAddCount = ivAddCount;
    this.ivQQ = ivQQ;
    this.ivSubCount = ivSubCount;
    this.llColor = llColor;
    this.llDownloadCount = llDownloadCount;
    this.llLocalVideo = llLocalVideo;
    this.llPlayerSelect = llPlayerSelect;
    this.llSavePath = llSavePath;
    this.llStartPlugin = llStartPlugin;
    this.llTheme = llTheme;
    this.llTorrentFile = llTorrentFile;
    this.newYearSkin = newYearSkin;
    this.switchButton = switchButton;
    this.switchButton2 = switchButton2;
    this.switchButton3 = switchButton3;
    this.switchButton4 = switchButton4;
    this.switchButton5 = switchButton5;
    this.switchButton6 = switchButton6;
    this.switchButton7 = switchButton7;
    this.switchButton8 = switchButton8;
    this.switchButton9 = switchButton9;
    this.switchButtonStartPlugin = switchButtonStartPlugin;
    this.textview1 = textview1;
    this.toolbar = toolbar;
    this.tvDownloadCount = tvDownloadCount;
    this.tvPlayer = tvPlayer;
    this.tvQQ = tvQQ;
    this.tvTheme = tvTheme;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view the binding was built from, which is the same view bind received and the
    // one the inflate overloads produced.
    return rootView;
  }

  @NonNull
  public static NewYearFragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes have no container to build params from, and
    // the view is returned unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewYearFragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent
    // while keeping it detached. The addView below attaches it only on request, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.new_year_fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks all 28 IDs, so a layout edited to drop one of them fails here at inflation
    // rather than when the view is first used.
    return bind(root);
  }

  @NonNull
  public static NewYearFragmentSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is rewritten before each lookup, so after a break it holds the ID that failed. With 28
    // checks in sequence, only the first absent view in this order is reported; later gaps show up
    // one at a time.
    missingId: {
      id = R.id.ivAddCount;
      // findChildViewById returns null for an absent ID. A present view of the wrong class throws
      // ClassCastException at this assignment instead, because the generic return type is checked
      // only where it is stored.
      ImageView ivAddCount = ViewBindings.findChildViewById(rootView, id);
      if (ivAddCount == null) {
        break missingId;
      }

      id = R.id.ivQQ;
      ImageButton ivQQ = ViewBindings.findChildViewById(rootView, id);
      if (ivQQ == null) {
        break missingId;
      }

      id = R.id.ivSubCount;
      ImageView ivSubCount = ViewBindings.findChildViewById(rootView, id);
      if (ivSubCount == null) {
        break missingId;
      }

      id = R.id.llColor;
      LinearLayout llColor = ViewBindings.findChildViewById(rootView, id);
      if (llColor == null) {
        break missingId;
      }

      id = R.id.llDownloadCount;
      LinearLayout llDownloadCount = ViewBindings.findChildViewById(rootView, id);
      if (llDownloadCount == null) {
        break missingId;
      }

      id = R.id.llLocalVideo;
      LinearLayout llLocalVideo = ViewBindings.findChildViewById(rootView, id);
      if (llLocalVideo == null) {
        break missingId;
      }

      id = R.id.llPlayerSelect;
      LinearLayout llPlayerSelect = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerSelect == null) {
        break missingId;
      }

      id = R.id.llSavePath;
      LinearLayout llSavePath = ViewBindings.findChildViewById(rootView, id);
      if (llSavePath == null) {
        break missingId;
      }

      id = R.id.llStartPlugin;
      LinearLayout llStartPlugin = ViewBindings.findChildViewById(rootView, id);
      if (llStartPlugin == null) {
        break missingId;
      }

      id = R.id.llTheme;
      LinearLayout llTheme = ViewBindings.findChildViewById(rootView, id);
      if (llTheme == null) {
        break missingId;
      }

      id = R.id.llTorrentFile;
      LinearLayout llTorrentFile = ViewBindings.findChildViewById(rootView, id);
      if (llTorrentFile == null) {
        break missingId;
      }

      id = R.id.newYearSkin;
      LinearLayout newYearSkin = ViewBindings.findChildViewById(rootView, id);
      if (newYearSkin == null) {
        break missingId;
      }

      // The ten SwitchButton lookups run back to back. The first absent one stops bind before any
      // later view, such as textview1 or the TextViews, is looked up.
      id = R.id.switchButton;
      SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.switchButton2;
      SwitchButton switchButton2 = ViewBindings.findChildViewById(rootView, id);
      if (switchButton2 == null) {
        break missingId;
      }

      id = R.id.switchButton3;
      SwitchButton switchButton3 = ViewBindings.findChildViewById(rootView, id);
      if (switchButton3 == null) {
        break missingId;
      }

      id = R.id.switchButton4;
      SwitchButton switchButton4 = ViewBindings.findChildViewById(rootView, id);
      if (switchButton4 == null) {
        break missingId;
      }

      id = R.id.switchButton5;
      SwitchButton switchButton5 = ViewBindings.findChildViewById(rootView, id);
      if (switchButton5 == null) {
        break missingId;
      }

      id = R.id.switchButton6;
      SwitchButton switchButton6 = ViewBindings.findChildViewById(rootView, id);
      if (switchButton6 == null) {
        break missingId;
      }

      id = R.id.switchButton7;
      SwitchButton switchButton7 = ViewBindings.findChildViewById(rootView, id);
      if (switchButton7 == null) {
        break missingId;
      }

      id = R.id.switchButton8;
      SwitchButton switchButton8 = ViewBindings.findChildViewById(rootView, id);
      if (switchButton8 == null) {
        break missingId;
      }

      id = R.id.switchButton9;
      SwitchButton switchButton9 = ViewBindings.findChildViewById(rootView, id);
      if (switchButton9 == null) {
        break missingId;
      }

      id = R.id.switchButtonStartPlugin;
      SwitchButton switchButtonStartPlugin = ViewBindings.findChildViewById(rootView, id);
      if (switchButtonStartPlugin == null) {
        break missingId;
      }

      // textview1 is a ShapeTextView rather than a plain TextView, so the view with this ID must
      // be of that library class.
      id = R.id.textview1;
      ShapeTextView textview1 = ViewBindings.findChildViewById(rootView, id);
      if (textview1 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDownloadCount;
      TextView tvDownloadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadCount == null) {
        break missingId;
      }

      id = R.id.tvPlayer;
      TextView tvPlayer = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayer == null) {
        break missingId;
      }

      id = R.id.tvQQ;
      TextView tvQQ = ViewBindings.findChildViewById(rootView, id);
      if (tvQQ == null) {
        break missingId;
      }

      // tvTheme is the last lookup. When it succeeds, every local holds a non-null view and the
      // constructor call below runs.
      id = R.id.tvTheme;
      TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. The root is cast to
      // LinearLayout here, so a root of another class fails with ClassCastException only after all
      // 28 lookups have succeeded.
      return new NewYearFragmentSettingBinding((LinearLayout) rootView, ivAddCount, ivQQ, ivSubCount,
          llColor, llDownloadCount, llLocalVideo, llPlayerSelect, llSavePath, llStartPlugin, llTheme,
          llTorrentFile, newYearSkin, switchButton, switchButton2, switchButton3, switchButton4,
          switchButton5, switchButton6, switchButton7, switchButton8, switchButton9,
          switchButtonStartPlugin, textview1, toolbar, tvDownloadCount, tvPlayer, tvQQ, tvTheme);
    }
    // This point is reached only by a break. The message carries the full resource name, such as
    // "com.garrodex.wkDownloader:id/tvTheme".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
