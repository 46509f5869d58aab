/*
 * Holds typed references to the views of the view_os_big_card layout. inflate builds the view tree
 * from that layout and passes its root to bind. bind looks up nine required child views by id and,
 * only if every one exists, wraps them with the root in one instance whose fields never change. A
 * missing view fails at bind time with a NullPointerException that names the first missing id in
 * lookup order, not later when the field is first used.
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

public final class ViewOsBigCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivUnreadIcon;

  @NonNull
  public final LinearLayout llBigCardDesc;

  /**
   * Typed as ConstraintLayout despite its ll prefix; findChildViewById casts to this type, so the
   * view with this id must be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout llUnread;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUnreadContent;

  @NonNull
  public final View viewUnreadIndicator;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after all nine
   * lookups succeeded; every field is therefore non-null.
   */
  private ViewOsBigCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivUnreadIcon, @NonNull LinearLayout llBigCardDesc,
      @NonNull ConstraintLayout llUnread, @NonNull TextView tvContent, @NonNull TextView tvName,
      @NonNull TextView tvTime, @NonNull TextView tvUnreadContent,
      @NonNull View viewUnreadIndicator) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivUnreadIcon = ivUnreadIcon;
    this.llBigCardDesc = llBigCardDesc;
    this.llUnread = llUnread;
    this.tvContent = tvContent;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvUnreadContent = tvUnreadContent;
    this.viewUnreadIndicator = viewUnreadIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOsBigCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the root's layout_ attributes have no parent to be
    // resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOsBigCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout root itself, not the parent; the
    // parent is still passed so the root gets layout params of the parent's type.
    View root = inflater.inflate(R.layout.view_os_big_card, parent, false);
    // Attaching is done by hand after inflation; attachToParent true with a null parent throws a
    // NullPointerException on the next line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOsBigCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Labeled block: any failed lookup breaks out past the constructor call to the error path
    // below, with id still holding the id of the view that was not found.
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_unread_icon;
      ImageView ivUnreadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUnreadIcon == null) {
        break missingId;
      }

      id = R.id.ll_big_card_desc;
      LinearLayout llBigCardDesc = ViewBindings.findChildViewById(rootView, id);
      if (llBigCardDesc == null) {
        break missingId;
      }

      id = R.id.ll_unread;
      ConstraintLayout llUnread = ViewBindings.findChildViewById(rootView, id);
      if (llUnread == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_unread_content;
      TextView tvUnreadContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadContent == null) {
        break missingId;
      }

      id = R.id.view_unread_indicator;
      View viewUnreadIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewUnreadIndicator == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null; the cast throws ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new ViewOsBigCardBinding((ConstraintLayout) rootView, ivAvatar, ivUnreadIcon,
          llBigCardDesc, llUnread, tvContent, tvName, tvTime, tvUnreadContent,
          viewUnreadIndicator);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Because lookups stop at the first null, only one missing view is reported even when several
    // are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
