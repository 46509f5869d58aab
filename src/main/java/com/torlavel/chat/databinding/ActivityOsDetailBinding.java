/*
 * Binds the activity_os_detail layout, a ConstraintLayout root, to eight typed child views: four
 * images, a bottom action container, a RecyclerView and two text views. inflate loads the layout
 * and delegates to bind. bind looks up each child by id in a fixed order and builds the binding
 * only when all eight are present. A caller keeps the returned object for its root and these
 * references, since every field is final and nothing is looked up again after bind.
 */
package com.torlavel.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.chat.R;

/**
 * The constructor is private, so an instance can only come from inflate or bind, each of which
 * hands over all eight views already resolved.
 */
public final class ActivityOsDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLeftLine;

  @NonNull
  public final ImageView ivOsDetailReturn;

  @NonNull
  public final ImageView ivRightLine;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final ConstraintLayout llBottomActions;

  @NonNull
  public final RecyclerView rvOsList;

  @NonNull
  public final TextView tvCollapse;

  @NonNull
  public final TextView tvTitle;

  private ActivityOsDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLeftLine,
      @NonNull ImageView ivOsDetailReturn, @NonNull ImageView ivRightLine,
      @NonNull ImageView ivStar, @NonNull ConstraintLayout llBottomActions,
      @NonNull RecyclerView rvOsList, @NonNull TextView tvCollapse, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivLeftLine = ivLeftLine;
    this.ivOsDetailReturn = ivOsDetailReturn;
    this.ivRightLine = ivRightLine;
    this.ivStar = ivStar;
    this.llBottomActions = llBottomActions;
    this.rvOsList = rvOsList;
    this.tvCollapse = tvCollapse;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that suit the
    // parent, yet returns the root itself, which bind needs as the place to search from.
    View root = inflater.inflate(R.layout.activity_os_detail, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOsDetailBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Checks run in field order and stop at the first null, so if both iv_star and tv_title are
      // absent, only iv_star is reported.
      ImageView ivLeftLine = ViewBindings.findChildViewById(rootView, R.id.iv_left_line);
      if (ivLeftLine == null) {
        id = R.id.iv_left_line;
        break missingId;
      }
      ImageView ivOsDetailReturn = ViewBindings.findChildViewById(rootView, R.id.iv_os_detail_return);
      if (ivOsDetailReturn == null) {
        id = R.id.iv_os_detail_return;
        break missingId;
      }
      ImageView ivRightLine = ViewBindings.findChildViewById(rootView, R.id.iv_right_line);
      if (ivRightLine == null) {
        id = R.id.iv_right_line;
        break missingId;
      }
      ImageView ivStar = ViewBindings.findChildViewById(rootView, R.id.iv_star);
      if (ivStar == null) {
        id = R.id.iv_star;
        break missingId;
      }
      ConstraintLayout llBottomActions = ViewBindings.findChildViewById(rootView, R.id.ll_bottom_actions);
      if (llBottomActions == null) {
        id = R.id.ll_bottom_actions;
        break missingId;
      }
      RecyclerView rvOsList = ViewBindings.findChildViewById(rootView, R.id.rv_os_list);
      if (rvOsList == null) {
        id = R.id.rv_os_list;
        break missingId;
      }
      TextView tvCollapse = ViewBindings.findChildViewById(rootView, R.id.tv_collapse);
      if (tvCollapse == null) {
        id = R.id.tv_collapse;
        break missingId;
      }
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        id = R.id.tv_title;
        break missingId;
      }
      // Reached only when all eight lookups succeeded; rootView must be a ConstraintLayout or the
      // cast throws.
      return new ActivityOsDetailBinding((ConstraintLayout) rootView, ivLeftLine, ivOsDetailReturn,
          ivRightLine, ivStar, llBottomActions, rvOsList, tvCollapse, tvTitle);
    }
    // id holds the first missing view's id; getResourceName turns it into a package:id/name
    // string, for example one ending in id/rv_os_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
