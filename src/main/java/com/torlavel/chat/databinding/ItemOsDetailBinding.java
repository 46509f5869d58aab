/*
 * Binds the item_os_detail layout, a ConstraintLayout root, to eight child views: four images, a
 * LinearLayout of actions, and text views for content, name and time. Both inflate overloads route
 * through bind. bind resolves every id in a fixed order and either returns a binding holding all
 * eight or throws for the first id it cannot find. Every reference is final and set once in the
 * private constructor, so the binding does not change after creation.
 */
package com.torlavel.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.chat.R;

public final class ItemOsDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivCircle;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivOsReply;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  private ItemOsDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivCircle, @NonNull ImageView ivLike, @NonNull ImageView ivOsReply,
      @NonNull LinearLayout llActions, @NonNull TextView tvContent, @NonNull TextView tvName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivCircle = ivCircle;
    this.ivLike = ivLike;
    this.ivOsReply = ivOsReply;
    this.llActions = llActions;
    this.tvContent = tvContent;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; any attachment happens through addView, so
    // bind still receives the inflated root.
    View root = inflater.inflate(R.layout.item_os_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOsDetailBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookup order matters for error reporting: with tv_name and tv_time both absent, the
      // exception names tv_name.
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, R.id.iv_avatar);
      if (ivAvatar == null) {
        id = R.id.iv_avatar;
        break missingId;
      }
      ImageView ivCircle = ViewBindings.findChildViewById(rootView, R.id.iv_circle);
      if (ivCircle == null) {
        id = R.id.iv_circle;
        break missingId;
      }
      ImageView ivLike = ViewBindings.findChildViewById(rootView, R.id.iv_like);
      if (ivLike == null) {
        id = R.id.iv_like;
        break missingId;
      }
      ImageView ivOsReply = ViewBindings.findChildViewById(rootView, R.id.iv_os_reply);
      if (ivOsReply == null) {
        id = R.id.iv_os_reply;
        break missingId;
      }
      // The generic result is cast on assignment, so a view with this id that is not a
      // LinearLayout throws ClassCastException here instead of the missing-view exception.
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, R.id.ll_actions);
      if (llActions == null) {
        id = R.id.ll_actions;
        break missingId;
      }
      TextView tvContent = ViewBindings.findChildViewById(rootView, R.id.tv_content);
      if (tvContent == null) {
        id = R.id.tv_content;
        break missingId;
      }
      TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_name);
      if (tvName == null) {
        id = R.id.tv_name;
        break missingId;
      }
      TextView tvTime = ViewBindings.findChildViewById(rootView, R.id.tv_time);
      if (tvTime == null) {
        id = R.id.tv_time;
        break missingId;
      }
      // All eight views were found; rootView itself must be a ConstraintLayout for the cast to
      // succeed.
      return new ItemOsDetailBinding((ConstraintLayout) rootView, ivAvatar, ivCircle, ivLike,
          ivOsReply, llActions, tvContent, tvName, tvTime);
    }
    // getResourceName maps the recorded id to a package:id/name string for the message, for
    // example one ending in id/iv_like.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
