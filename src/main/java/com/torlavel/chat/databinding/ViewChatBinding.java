/*
 * Binds the view_chat layout, a LinearLayout root, to fourteen child views: two image buttons, an
 * EditText, five image views, two RelativeLayouts, a ConstraintLayout, a RecyclerView, an
 * OsSmallCardView and a TextView. inflate loads the layout and hands it to bind. bind resolves
 * every id in a fixed order and constructs the binding only when all fourteen resolve; otherwise
 * it throws for the first one that is absent. Callers then reach each view through the public
 * final fields and the root through getRoot.
 */
package com.torlavel.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.chat.R;
import com.torlavel.chat.ui.OsSmallCardView;

/**
 * All fourteen references plus the root are final and assigned only in the private constructor, so
 * a binding is either complete or never created.
 */
public final class ViewChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnImg;

  @NonNull
  public final ImageButton btnSend;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivCloseReply;

  @NonNull
  public final ImageView ivDialogClose;

  @NonNull
  public final ImageView ivDialogExpand;

  @NonNull
  public final ImageView ivHeaderLeft;

  @NonNull
  public final ImageView ivHeaderRight;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final ConstraintLayout layoutInput;

  @NonNull
  public final RecyclerView recyclerViewChat;

  @NonNull
  public final RelativeLayout rlLayoutReply;

  /**
   * Typed as OsSmallCardView, not TextView; bind requires the view with id tvHeaderStatus to be of
   * that class.
   */
  @NonNull
  public final OsSmallCardView tvHeaderStatus;

  @NonNull
  public final TextView tvReplyContent;

  private ViewChatBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnImg,
      @NonNull ImageButton btnSend, @NonNull EditText etInput, @NonNull ImageView ivCloseReply,
      @NonNull ImageView ivDialogClose, @NonNull ImageView ivDialogExpand,
      @NonNull ImageView ivHeaderLeft, @NonNull ImageView ivHeaderRight,
      @NonNull RelativeLayout layoutHeader, @NonNull ConstraintLayout layoutInput,
      @NonNull RecyclerView recyclerViewChat, @NonNull RelativeLayout rlLayoutReply,
      @NonNull OsSmallCardView tvHeaderStatus, @NonNull TextView tvReplyContent) {
    this.rootView = rootView;
    this.btnImg = btnImg;
    this.btnSend = btnSend;
    this.etInput = etInput;
    this.ivCloseReply = ivCloseReply;
    this.ivDialogClose = ivDialogClose;
    this.ivDialogExpand = ivDialogExpand;
    this.ivHeaderLeft = ivHeaderLeft;
    this.ivHeaderRight = ivHeaderRight;
    this.layoutHeader = layoutHeader;
    this.layoutInput = layoutInput;
    this.recyclerViewChat = recyclerViewChat;
    this.rlLayoutReply = rlLayoutReply;
    this.tvHeaderStatus = tvHeaderStatus;
    this.tvReplyContent = tvReplyContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no parent-derived layout
    // params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only, and the inflated root is what comes back; passing
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in field declaration order and stop at the first null, so if both etInput and
      // tv_reply_content are absent, the error names etInput.
      ImageButton btnImg = ViewBindings.findChildViewById(rootView, R.id.btnImg);
      if (btnImg == null) {
        id = R.id.btnImg;
        break missingId;
      }
      ImageButton btnSend = ViewBindings.findChildViewById(rootView, R.id.btnSend);
      if (btnSend == null) {
        id = R.id.btnSend;
        break missingId;
      }
      EditText etInput = ViewBindings.findChildViewById(rootView, R.id.etInput);
      if (etInput == null) {
        id = R.id.etInput;
        break missingId;
      }
      // The ids mix camelCase, such as btnImg, with snake_case, such as iv_close_reply; each
      // lookup must use the exact R.id name the layout declares.
      ImageView ivCloseReply = ViewBindings.findChildViewById(rootView, R.id.iv_close_reply);
      if (ivCloseReply == null) {
        id = R.id.iv_close_reply;
        break missingId;
      }
      ImageView ivDialogClose = ViewBindings.findChildViewById(rootView, R.id.ivDialogClose);
      if (ivDialogClose == null) {
        id = R.id.ivDialogClose;
        break missingId;
      }
      ImageView ivDialogExpand = ViewBindings.findChildViewById(rootView, R.id.ivDialogExpand);
      if (ivDialogExpand == null) {
        id = R.id.ivDialogExpand;
        break missingId;
      }
      ImageView ivHeaderLeft = ViewBindings.findChildViewById(rootView, R.id.ivHeaderLeft);
      if (ivHeaderLeft == null) {
        id = R.id.ivHeaderLeft;
        break missingId;
      }
      ImageView ivHeaderRight = ViewBindings.findChildViewById(rootView, R.id.ivHeaderRight);
      if (ivHeaderRight == null) {
        id = R.id.ivHeaderRight;
        break missingId;
      }
      RelativeLayout layoutHeader = ViewBindings.findChildViewById(rootView, R.id.layoutHeader);
      if (layoutHeader == null) {
        id = R.id.layoutHeader;
        break missingId;
      }
      ConstraintLayout layoutInput = ViewBindings.findChildViewById(rootView, R.id.layoutInput);
      if (layoutInput == null) {
        id = R.id.layoutInput;
        break missingId;
      }
      RecyclerView recyclerViewChat = ViewBindings.findChildViewById(rootView, R.id.recyclerViewChat);
      if (recyclerViewChat == null) {
        id = R.id.recyclerViewChat;
        break missingId;
      }
      RelativeLayout rlLayoutReply = ViewBindings.findChildViewById(rootView, R.id.rl_layout_reply);
      if (rlLayoutReply == null) {
        id = R.id.rl_layout_reply;
        break missingId;
      }
      // A view found at this id but of another class throws ClassCastException on assignment, not
      // the missing-view exception below.
      OsSmallCardView tvHeaderStatus = ViewBindings.findChildViewById(rootView, R.id.tvHeaderStatus);
      if (tvHeaderStatus == null) {
        id = R.id.tvHeaderStatus;
        break missingId;
      }
      TextView tvReplyContent = ViewBindings.findChildViewById(rootView, R.id.tv_reply_content);
      if (tvReplyContent == null) {
        id = R.id.tv_reply_content;
        break missingId;
      }
      // Reached only once all fourteen views are found; the root must be a LinearLayout for the
      // cast to succeed.
      return new ViewChatBinding((LinearLayout) rootView, btnImg, btnSend, etInput, ivCloseReply,
          ivDialogClose, ivDialogExpand, ivHeaderLeft, ivHeaderRight, layoutHeader, layoutInput,
          recyclerViewChat, rlLayoutReply, tvHeaderStatus, tvReplyContent);
    }
    // getResourceName renders the recorded id as package:id/name, giving a message such as one
    // ending in id/recyclerViewChat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
