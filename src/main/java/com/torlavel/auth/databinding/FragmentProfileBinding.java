/*
 * Binds the profile screen layout to typed view references. The two inflate methods build the view
 * tree from R.layout.fragment_profile and pass its root to bind. bind looks up all thirteen
 * required children by id and hands them, with the root cast to ConstraintLayout, to the private
 * constructor, so callers get an instance only through inflate or bind. If any required child is
 * absent, bind throws instead of returning a partly filled object, and the message names the
 * missing id.
 */
package com.torlavel.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.auth.R;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final LinearLayout cardMenu;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayoutCompat llDelete;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final LinearLayout llGroup;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvDeleteAccount;

  @NonNull
  public final TextView tvDeleteDes;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvNickname;

  private FragmentProfileBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogout,
      @NonNull LinearLayout cardMenu, @NonNull ImageView ivAvatar, @NonNull LinearLayout llAbout,
      @NonNull LinearLayoutCompat llDelete, @NonNull LinearLayout llFeedback,
      @NonNull LinearLayout llGroup, @NonNull TextView tvAbout, @NonNull TextView tvDeleteAccount,
      @NonNull TextView tvDeleteDes, @NonNull TextView tvFeedback, @NonNull TextView tvGroup,
      @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.cardMenu = cardMenu;
    this.ivAvatar = ivAvatar;
    this.llAbout = llAbout;
    this.llDelete = llDelete;
    this.llFeedback = llFeedback;
    this.llGroup = llGroup;
    this.tvAbout = tvAbout;
    this.tvDeleteAccount = tvDeleteAccount;
    this.tvDeleteDes = tvDeleteDes;
    this.tvFeedback = tvFeedback;
    this.tvGroup = tvGroup;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout's root is inflated without a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and then adds the root by hand, so the inflated
    // root is what gets bound; inflating with attach true would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found; when every lookup succeeds, the return inside the block skips the error path
    // below.
    missingId: {
      id = R.id.btnLogout;
      // findChildViewById searches the descendants of rootView, so the views may sit at any depth
      // under the root.
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.cardMenu;
      LinearLayout cardMenu = ViewBindings.findChildViewById(rootView, id);
      if (cardMenu == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.llAbout;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.llDelete;
      LinearLayoutCompat llDelete = ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.llFeedback;
      LinearLayout llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.llGroup;
      LinearLayout llGroup = ViewBindings.findChildViewById(rootView, id);
      if (llGroup == null) {
        break missingId;
      }

      id = R.id.tvAbout;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tvDeleteAccount;
      TextView tvDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAccount == null) {
        break missingId;
      }

      id = R.id.tvDeleteDes;
      TextView tvDeleteDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteDes == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvGroup;
      TextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException even
      // when all children were found.
      return new FragmentProfileBinding((ConstraintLayout) rootView, btnLogout, cardMenu, ivAvatar,
          llAbout, llDelete, llFeedback, llGroup, tvAbout, tvDeleteAccount, tvDeleteDes,
          tvFeedback, tvGroup, tvNickname);
    }
    // Turns the numeric id into its full resource name, for example "package:id/tvGroup" when
    // tvGroup is missing; because lookups run in field order, the first absent view in that order
    // is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
