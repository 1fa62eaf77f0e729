/*
 * Binds the fragment_me layout's 35 child views and its LinearLayout root to typed final fields.
 * Callers either inflate through one of the two inflate overloads or hand an already inflated tree
 * straight to bind. Both paths end in bind, which resolves each id in field order. It either
 * returns an instance whose fields are all non-null or throws, naming the first id it could not
 * find; instances share no state and nothing in them changes after the private constructor runs.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.garrodex.wkDownloader.R;

public final class FragmentMeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout about;

  @NonNull
  public final LinearLayout agreement;

  @NonNull
  public final ImageView appellation;

  /**
   * A separate ImageView from appellation, with its own id and lookup, so either one can be the
   * view that bind reports missing.
   */
  @NonNull
  public final ImageView appellation2;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView copyright;

  @NonNull
  public final MaterialCardView cvSvipUpgrade;

  @NonNull
  public final LinearLayout feedback;

  @NonNull
  public final AppCompatImageView greetingsImage;

  @NonNull
  public final AppCompatTextView greetingsText;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivHeadBox;

  @NonNull
  public final ImageButton ivSetting;

  /**
   * Named llLogin here although bind looks it up under R.id.ll_Login, so renaming the layout id
   * means editing that lookup, not this field.
   */
  @NonNull
  public final LinearLayout llLogin;

  @NonNull
  public final LinearLayout llSvipUpgrade;

  @NonNull
  public final LinearLayout llTheme;

  @NonNull
  public final LinearLayout openVip;

  @NonNull
  public final ImageButton service;

  @NonNull
  public final LinearLayout setAvatar;

  @NonNull
  public final LinearLayout settings;

  /**
   * Not the settings LinearLayout above: an ImageButton bound through its own id, R.id.settings2.
   */
  @NonNull
  public final ImageButton settings2;

  @NonNull
  public final LinearLayout share;

  /**
   * Declared as SwitchCompat, so the layout must use that class or a subclass; a plain
   * android.widget.Switch there would make bind throw ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchHideHeadBox;

  @NonNull
  public final AppCompatTextView textview1;

  @NonNull
  public final AppCompatTextView textview2;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvLogin;

  @NonNull
  public final AppCompatTextView tvSvipUpgrade;

  @NonNull
  public final TextView tvTheme;

  @NonNull
  public final AppCompatTextView userPhoneTv;

  @NonNull
  public final LinearLayout userRights;

  @NonNull
  public final AppCompatImageView userVipLogo;

  @NonNull
  public final LinearLayout vipIconLayout;

  @NonNull
  public final AppCompatTextView vipName;

  @NonNull
  public final AppCompatTextView vipText;

  /**
   * Parameters arrive by position from bind, and many share a type (twelve LinearLayouts, eight
   * AppCompatTextViews), so swapping two in that call would still compile but bind the wrong
   * views.
   */
  private FragmentMeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout about,
      @NonNull LinearLayout agreement, @NonNull ImageView appellation,
      @NonNull ImageView appellation2, @NonNull MaterialCardView card, @NonNull TextView copyright,
      @NonNull MaterialCardView cvSvipUpgrade, @NonNull LinearLayout feedback,
      @NonNull AppCompatImageView greetingsImage, @NonNull AppCompatTextView greetingsText,
      @NonNull ImageView ivHead, @NonNull ImageView ivHeadBox, @NonNull ImageButton ivSetting,
      @NonNull LinearLayout llLogin, @NonNull LinearLayout llSvipUpgrade,
      @NonNull LinearLayout llTheme, @NonNull LinearLayout openVip, @NonNull ImageButton service,
      @NonNull LinearLayout setAvatar, @NonNull LinearLayout settings,
      @NonNull ImageButton settings2, @NonNull LinearLayout share,
      @NonNull SwitchCompat switchHideHeadBox, @NonNull AppCompatTextView textview1,
      @NonNull AppCompatTextView textview2, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView tvLogin, @NonNull AppCompatTextView tvSvipUpgrade,
      @NonNull TextView tvTheme, @NonNull AppCompatTextView userPhoneTv,
      @NonNull LinearLayout userRights, @NonNull AppCompatImageView userVipLogo,
      @NonNull LinearLayout vipIconLayout, @NonNull AppCompatTextView vipName,
      @NonNull AppCompatTextView vipText) {
    // Only references are stored; the views stay part of the tree under rootView, and this object
    // keeps them reachable for as long as it is held.
    this.rootView = rootView;
    this.about = about;
    this.agreement = agreement;
    this.appellation = appellation;
    this.appellation2 = appellation2;
    this.card = card;
    this.copyright = copyright;
    this.cvSvipUpgrade = cvSvipUpgrade;
    this.feedback = feedback;
    this.greetingsImage = greetingsImage;
    this.greetingsText = greetingsText;
    this.ivHead = ivHead;
    this.ivHeadBox = ivHeadBox;
    this.ivSetting = ivSetting;
    this.llLogin = llLogin;
    this.llSvipUpgrade = llSvipUpgrade;
    this.llTheme = llTheme;
    this.openVip = openVip;
    this.service = service;
    this.setAvatar = setAvatar;
    this.settings = settings;
    this.settings2 = settings2;
    this.share = share;
    this.switchHideHeadBox = switchHideHeadBox;
    this.textview1 = textview1;
    this.textview2 = textview2;
    this.toolbar = toolbar;
    this.tvLogin = tvLogin;
    this.tvSvipUpgrade = tvSvipUpgrade;
    this.tvTheme = tvTheme;
    this.userPhoneTv = userPhoneTv;
    this.userRights = userRights;
    this.userVipLogo = userVipLogo;
    this.vipIconLayout = vipIconLayout;
    this.vipName = vipName;
    this.vipText = vipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root as a LinearLayout, narrower than the View type that ViewBinding declares,
    // so callers can use it as a layout without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes do not become LayoutParams until
    // some container later adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies LayoutParams for the root; attachToRoot stays false and
    // the explicit addView below does the attaching, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in the same order as the fields, and the first null ends the block, so if
      // about is missing none of the other 34 ids is tried.
      id = R.id.about;
      LinearLayout about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.agreement;
      LinearLayout agreement = ViewBindings.findChildViewById(rootView, id);
      if (agreement == null) {
        break missingId;
      }

      id = R.id.appellation;
      // The view is cast to ImageView at this assignment, so a layout view of an unrelated class
      // throws ClassCastException here, before the null check can report it.
      ImageView appellation = ViewBindings.findChildViewById(rootView, id);
      if (appellation == null) {
        break missingId;
      }

      id = R.id.appellation2;
      ImageView appellation2 = ViewBindings.findChildViewById(rootView, id);
      if (appellation2 == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.copyright;
      TextView copyright = ViewBindings.findChildViewById(rootView, id);
      if (copyright == null) {
        break missingId;
      }

      id = R.id.cvSvipUpgrade;
      MaterialCardView cvSvipUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (cvSvipUpgrade == null) {
        break missingId;
      }

      id = R.id.feedback;
      LinearLayout feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.greetingsImage;
      AppCompatImageView greetingsImage = ViewBindings.findChildViewById(rootView, id);
      if (greetingsImage == null) {
        break missingId;
      }

      id = R.id.greetingsText;
      AppCompatTextView greetingsText = ViewBindings.findChildViewById(rootView, id);
      if (greetingsText == null) {
        break missingId;
      }

      id = R.id.ivHead;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.ivHeadBox;
      ImageView ivHeadBox = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadBox == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      ImageButton ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      // The lookup id ll_Login differs from the local and field name; a missing view is reported
      // under ll_Login, which is the name to search for in the layout.
      id = R.id.ll_Login;
      LinearLayout llLogin = ViewBindings.findChildViewById(rootView, id);
      if (llLogin == null) {
        break missingId;
      }

      id = R.id.llSvipUpgrade;
      LinearLayout llSvipUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (llSvipUpgrade == null) {
        break missingId;
      }

      id = R.id.llTheme;
      LinearLayout llTheme = ViewBindings.findChildViewById(rootView, id);
      if (llTheme == null) {
        break missingId;
      }

      id = R.id.openVip;
      LinearLayout openVip = ViewBindings.findChildViewById(rootView, id);
      if (openVip == null) {
        break missingId;
      }

      id = R.id.service;
      ImageButton service = ViewBindings.findChildViewById(rootView, id);
      if (service == null) {
        break missingId;
      }

      id = R.id.setAvatar;
      LinearLayout setAvatar = ViewBindings.findChildViewById(rootView, id);
      if (setAvatar == null) {
        break missingId;
      }

      id = R.id.settings;
      LinearLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.settings2;
      ImageButton settings2 = ViewBindings.findChildViewById(rootView, id);
      if (settings2 == null) {
        break missingId;
      }

      id = R.id.share;
      LinearLayout share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.switchHideHeadBox;
      // By this point 22 lookups have succeeded; a null here reports switchHideHeadBox's id and
      // leaves the last 12 untried.
      SwitchCompat switchHideHeadBox = ViewBindings.findChildViewById(rootView, id);
      if (switchHideHeadBox == null) {
        break missingId;
      }

      id = R.id.textview1;
      AppCompatTextView textview1 = ViewBindings.findChildViewById(rootView, id);
      if (textview1 == null) {
        break missingId;
      }

      id = R.id.textview2;
      AppCompatTextView textview2 = ViewBindings.findChildViewById(rootView, id);
      if (textview2 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Toolbar is the androidx.appcompat class, per the import; a platform android.widget.Toolbar
      // in the layout would fail the cast at this assignment.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      AppCompatTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvSvipUpgrade;
      AppCompatTextView tvSvipUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tvSvipUpgrade == null) {
        break missingId;
      }

      id = R.id.tvTheme;
      TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      id = R.id.userPhoneTv;
      AppCompatTextView userPhoneTv = ViewBindings.findChildViewById(rootView, id);
      if (userPhoneTv == null) {
        break missingId;
      }

      id = R.id.userRights;
      LinearLayout userRights = ViewBindings.findChildViewById(rootView, id);
      if (userRights == null) {
        break missingId;
      }

      id = R.id.userVipLogo;
      AppCompatImageView userVipLogo = ViewBindings.findChildViewById(rootView, id);
      if (userVipLogo == null) {
        break missingId;
      }

      id = R.id.vipIconLayout;
      LinearLayout vipIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipIconLayout == null) {
        break missingId;
      }

      id = R.id.vipName;
      AppCompatTextView vipName = ViewBindings.findChildViewById(rootView, id);
      if (vipName == null) {
        break missingId;
      }

      id = R.id.vipText;
      AppCompatTextView vipText = ViewBindings.findChildViewById(rootView, id);
      if (vipText == null) {
        break missingId;
      }

      // The only successful exit; the cast to LinearLayout runs after all 35 lookups, so a root of
      // another class fails here with ClassCastException rather than with the missing-view
      // message.
      return new FragmentMeBinding((LinearLayout) rootView, about, agreement, appellation,
          appellation2, card, copyright, cvSvipUpgrade, feedback, greetingsImage, greetingsText,
          ivHead, ivHeadBox, ivSetting, llLogin, llSvipUpgrade, llTheme, openVip, service,
          setAvatar, settings, settings2, share, switchHideHeadBox, textview1, textview2, toolbar,
          tvLogin, tvSvipUpgrade, tvTheme, userPhoneTv, userRights, userVipLogo, vipIconLayout,
          vipName, vipText);
    }
    // Reached only through a break, with id left at the failing lookup; getResourceName gives the
    // package:type/entry form, so a missing vipText yields a name ending in id/vipText.
    String missingId = rootView.getResources().getResourceName(id);
    // When bind was called from inflate with attachToParent true, the root has already been added
    // to parent before this throw, and it stays there.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
