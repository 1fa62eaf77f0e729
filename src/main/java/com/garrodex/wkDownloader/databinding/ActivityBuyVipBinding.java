/*
 * Binds the views of the activity_buy_vip layout to typed final fields so callers reach them
 * without repeated lookups. inflate builds the layout from the resource and hands the root to
 * bind. bind looks up each of 20 child views by id and calls the private constructor only if every
 * one is found, and getRoot then returns the RelativeLayout root. A missing id ends the lookups
 * early and throws a NullPointerException naming that resource. As a result, a layout edit that
 * removes one of these ids fails at bind time rather than at a later use.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.garrodex.wkDownloader.R;

public final class ActivityBuyVipBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; its type is RelativeLayout because bind
   * casts the inflated root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView activateCode;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final CardView cvTs;

  @NonNull
  public final ImageView isVipShow;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ShapeLinearLayout layout1;

  @NonNull
  public final TextView marqueeText;

  @NonNull
  public final TextView money;

  @NonNull
  public final LinearLayout moreShops;

  @NonNull
  public final ShapeTextView pay;

  @NonNull
  public final ShapeTextView payComplain;

  @NonNull
  public final FrameLayout payLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerView2;

  @NonNull
  public final LinearLayout shops;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final RelativeLayout top;

  @NonNull
  public final LinearLayout updateNotice;

  @NonNull
  public final AppCompatTextView userName;

  @NonNull
  public final AppCompatTextView userNotice;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup
   * returned a non-null view.
   */
  private ActivityBuyVipBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView activateCode, @NonNull AppCompatImageView close,
      @NonNull CardView cvTs, @NonNull ImageView isVipShow, @NonNull ImageView ivHead,
      @NonNull ShapeLinearLayout layout1, @NonNull TextView marqueeText, @NonNull TextView money,
      @NonNull LinearLayout moreShops, @NonNull ShapeTextView pay,
      @NonNull ShapeTextView payComplain, @NonNull FrameLayout payLayout,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerView2,
      @NonNull LinearLayout shops, @NonNull AppCompatTextView title, @NonNull RelativeLayout top,
      @NonNull LinearLayout updateNotice, @NonNull AppCompatTextView userName,
      @NonNull AppCompatTextView userNotice) {
    this.rootView = rootView;
    this.activateCode = activateCode;
    this.close = close;
    this.cvTs = cvTs;
    this.isVipShow = isVipShow;
    this.ivHead = ivHead;
    this.layout1 = layout1;
    this.marqueeText = marqueeText;
    this.money = money;
    this.moreShops = moreShops;
    this.pay = pay;
    this.payComplain = payComplain;
    this.payLayout = payLayout;
    this.recyclerView = recyclerView;
    this.recyclerView2 = recyclerView2;
    this.shops = shops;
    this.title = title;
    this.top = top;
    this.updateNotice = updateNotice;
    this.userName = userName;
    this.userNotice = userNotice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuyVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the inflater cannot build layout params for the root from a
    // parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view itself below; passing parent
    // still lets the inflater create layout params for the root that suit that container.
    View root = inflater.inflate(R.layout.activity_buy_vip, parent, false);
    // parent must be non-null when attachToParent is true, otherwise the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyVipBinding bind(@NonNull View rootView) {
    // id records the last resource id tried, so after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return, so reaching the
    // code after the block always means one view was missing.
    missingId: {
      id = R.id.activateCode;
      // findChildViewById returns null when no descendant of rootView has this id; lookups run in
      // field order, so the first missing id in that order is the one reported.
      AppCompatTextView activateCode = ViewBindings.findChildViewById(rootView, id);
      if (activateCode == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.cvTs;
      CardView cvTs = ViewBindings.findChildViewById(rootView, id);
      if (cvTs == null) {
        break missingId;
      }

      id = R.id.isVipShow;
      ImageView isVipShow = ViewBindings.findChildViewById(rootView, id);
      if (isVipShow == null) {
        break missingId;
      }

      id = R.id.ivHead;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.layout1;
      ShapeLinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.marqueeText;
      TextView marqueeText = ViewBindings.findChildViewById(rootView, id);
      if (marqueeText == null) {
        break missingId;
      }

      id = R.id.money;
      TextView money = ViewBindings.findChildViewById(rootView, id);
      if (money == null) {
        break missingId;
      }

      id = R.id.moreShops;
      LinearLayout moreShops = ViewBindings.findChildViewById(rootView, id);
      if (moreShops == null) {
        break missingId;
      }

      id = R.id.pay;
      ShapeTextView pay = ViewBindings.findChildViewById(rootView, id);
      if (pay == null) {
        break missingId;
      }

      id = R.id.payComplain;
      ShapeTextView payComplain = ViewBindings.findChildViewById(rootView, id);
      if (payComplain == null) {
        break missingId;
      }

      id = R.id.payLayout;
      FrameLayout payLayout = ViewBindings.findChildViewById(rootView, id);
      if (payLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerView2;
      RecyclerView recyclerView2 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView2 == null) {
        break missingId;
      }

      id = R.id.shops;
      LinearLayout shops = ViewBindings.findChildViewById(rootView, id);
      if (shops == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.updateNotice;
      LinearLayout updateNotice = ViewBindings.findChildViewById(rootView, id);
      if (updateNotice == null) {
        break missingId;
      }

      id = R.id.userName;
      AppCompatTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userNotice;
      AppCompatTextView userNotice = ViewBindings.findChildViewById(rootView, id);
      if (userNotice == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new ActivityBuyVipBinding((RelativeLayout) rootView, activateCode, close, cvTs,
          isVipShow, ivHead, layout1, marqueeText, money, moreShops, pay, payComplain, payLayout,
          recyclerView, recyclerView2, shops, title, top, updateNotice, userName, userNotice);
    }
    // getResourceName turns the numeric id into its full package:type/name resource name, so the
    // message names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
