/*
 * Wraps the views of the item_chat_tarot layout in one object with a typed, non-null field per
 * view, so callers look each view up once instead of by id every time. Callers either inflate the
 * layout through one of the two inflate methods, which both end in bind, or hand an already
 * inflated tree straight to bind. bind looks up every required child in a fixed order, stops at
 * the first one that is absent and throws, and otherwise passes them all to the private
 * constructor. The resulting object holds no state beyond these view references and the root
 * returned by getRoot.
 */
package com.torlavel.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.chat.R;

/**
 * Every public field is final and set once by the constructor, so a binding always points at the
 * views of the tree it was bound to; a new or different tree needs a new object from bind.
 */
public final class ItemChatTarotBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDraw;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivCard1;

  @NonNull
  public final ImageView ivCard2;

  @NonNull
  public final ImageView ivCard3;

  @NonNull
  public final LinearLayout layoutCards;

  @NonNull
  public final LinearLayout layoutSpread1;

  @NonNull
  public final LinearLayout layoutSpread2;

  @NonNull
  public final LinearLayout layoutSpread3;

  @NonNull
  public final LinearLayout layoutSpreadSelection;

  @NonNull
  public final LinearLayout llSpreadDes;

  @NonNull
  public final TextView tvCard1Name;

  @NonNull
  public final TextView tvCard1Position;

  @NonNull
  public final TextView tvCard2Name;

  @NonNull
  public final TextView tvCard2Position;

  @NonNull
  public final TextView tvCard3Name;

  @NonNull
  public final TextView tvCard3Position;

  /**
   * Despite the tv prefix, tvImg1, tvImg2 and tvImg3 are ImageView fields, and bind looks them up
   * as ImageView.
   */
  @NonNull
  public final ImageView tvImg1;

  @NonNull
  public final ImageView tvImg2;

  @NonNull
  public final ImageView tvImg3;

  @NonNull
  public final TextView tvSpread1;

  @NonNull
  public final TextView tvSpread2;

  @NonNull
  public final TextView tvSpread3;

  @NonNull
  public final TextView tvSpreadDes1;

  @NonNull
  public final TextView tvSpreadDes2;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way in; bind reaches this call only after every lookup came back
   * non-null, so all fields hold real views.
   */
  private ItemChatTarotBinding(@NonNull LinearLayout rootView, @NonNull Button btnDraw,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivCard1, @NonNull ImageView ivCard2,
      @NonNull ImageView ivCard3, @NonNull LinearLayout layoutCards,
      @NonNull LinearLayout layoutSpread1, @NonNull LinearLayout layoutSpread2,
      @NonNull LinearLayout layoutSpread3, @NonNull LinearLayout layoutSpreadSelection,
      @NonNull LinearLayout llSpreadDes, @NonNull TextView tvCard1Name,
      @NonNull TextView tvCard1Position, @NonNull TextView tvCard2Name,
      @NonNull TextView tvCard2Position, @NonNull TextView tvCard3Name,
      @NonNull TextView tvCard3Position, @NonNull ImageView tvImg1, @NonNull ImageView tvImg2,
      @NonNull ImageView tvImg3, @NonNull TextView tvSpread1, @NonNull TextView tvSpread2,
      @NonNull TextView tvSpread3, @NonNull TextView tvSpreadDes1, @NonNull TextView tvSpreadDes2,
      @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDraw = btnDraw;
    this.ivAvatar = ivAvatar;
    this.ivCard1 = ivCard1;
    this.ivCard2 = ivCard2;
    this.ivCard3 = ivCard3;
    this.layoutCards = layoutCards;
    this.layoutSpread1 = layoutSpread1;
    this.layoutSpread2 = layoutSpread2;
    this.layoutSpread3 = layoutSpread3;
    this.layoutSpreadSelection = layoutSpreadSelection;
    this.llSpreadDes = llSpreadDes;
    this.tvCard1Name = tvCard1Name;
    this.tvCard1Position = tvCard1Position;
    this.tvCard2Name = tvCard2Name;
    this.tvCard2Position = tvCard2Position;
    this.tvCard3Name = tvCard3Name;
    this.tvCard3Position = tvCard3Position;
    this.tvImg1 = tvImg1;
    this.tvImg2 = tvImg2;
    this.tvImg3 = tvImg3;
    this.tvSpread1 = tvSpread1;
    this.tvSpread2 = tvSpread2;
    this.tvSpread3 = tvSpread3;
    this.tvSpreadDes1 = tvSpreadDes1;
    this.tvSpreadDes2 = tvSpreadDes2;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatTarotBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatTarotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent is passed only so the root gets layout
    // params that fit it, and attaching is done separately below.
    View root = inflater.inflate(R.layout.item_chat_tarot, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether or not the root was attached, bind receives the inflated root itself, not the
    // parent, so lookups are scoped to this item's views.
    return bind(root);
  }

  @NonNull
  public static ItemChatTarotBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup breaks out of this labeled block on null, so the code after the block runs only
    // for a missing view, while a complete set returns from inside it.
    missingId: {
      // id is assigned before each lookup so that, after a break, it still names the view that
      // failed; for example, if btn_draw exists but iv_avatar does not, id is R.id.iv_avatar when
      // the block is left.
      id = R.id.btn_draw;
      Button btnDraw = ViewBindings.findChildViewById(rootView, id);
      if (btnDraw == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_card1;
      ImageView ivCard1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCard1 == null) {
        break missingId;
      }

      id = R.id.iv_card2;
      ImageView ivCard2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCard2 == null) {
        break missingId;
      }

      id = R.id.iv_card3;
      ImageView ivCard3 = ViewBindings.findChildViewById(rootView, id);
      if (ivCard3 == null) {
        break missingId;
      }

      id = R.id.layout_cards;
      LinearLayout layoutCards = ViewBindings.findChildViewById(rootView, id);
      if (layoutCards == null) {
        break missingId;
      }

      id = R.id.layout_spread1;
      LinearLayout layoutSpread1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpread1 == null) {
        break missingId;
      }

      id = R.id.layout_spread2;
      LinearLayout layoutSpread2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpread2 == null) {
        break missingId;
      }

      id = R.id.layout_spread3;
      LinearLayout layoutSpread3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpread3 == null) {
        break missingId;
      }

      id = R.id.layout_spread_selection;
      LinearLayout layoutSpreadSelection = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpreadSelection == null) {
        break missingId;
      }

      id = R.id.ll_spread_des;
      LinearLayout llSpreadDes = ViewBindings.findChildViewById(rootView, id);
      if (llSpreadDes == null) {
        break missingId;
      }

      id = R.id.tv_card1_name;
      TextView tvCard1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1Name == null) {
        break missingId;
      }

      id = R.id.tv_card1_position;
      TextView tvCard1Position = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1Position == null) {
        break missingId;
      }

      id = R.id.tv_card2_name;
      TextView tvCard2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2Name == null) {
        break missingId;
      }

      id = R.id.tv_card2_position;
      TextView tvCard2Position = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2Position == null) {
        break missingId;
      }

      id = R.id.tv_card3_name;
      TextView tvCard3Name = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3Name == null) {
        break missingId;
      }

      id = R.id.tv_card3_position;
      TextView tvCard3Position = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3Position == null) {
        break missingId;
      }

      id = R.id.tv_img1;
      ImageView tvImg1 = ViewBindings.findChildViewById(rootView, id);
      if (tvImg1 == null) {
        break missingId;
      }

      id = R.id.tv_img2;
      ImageView tvImg2 = ViewBindings.findChildViewById(rootView, id);
      if (tvImg2 == null) {
        break missingId;
      }

      id = R.id.tv_img3;
      ImageView tvImg3 = ViewBindings.findChildViewById(rootView, id);
      if (tvImg3 == null) {
        break missingId;
      }

      id = R.id.tv_spread1;
      TextView tvSpread1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpread1 == null) {
        break missingId;
      }

      id = R.id.tv_spread2;
      TextView tvSpread2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpread2 == null) {
        break missingId;
      }

      id = R.id.tv_spread3;
      TextView tvSpread3 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpread3 == null) {
        break missingId;
      }

      id = R.id.tv_spread_des1;
      TextView tvSpreadDes1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpreadDes1 == null) {
        break missingId;
      }

      id = R.id.tv_spread_des2;
      TextView tvSpreadDes2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpreadDes2 == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so bind throws ClassCastException if
      // given a tree whose root is another view type, even when every child id is found.
      return new ItemChatTarotBinding((LinearLayout) rootView, btnDraw, ivAvatar, ivCard1, ivCard2,
          ivCard3, layoutCards, layoutSpread1, layoutSpread2, layoutSpread3, layoutSpreadSelection,
          llSpreadDes, tvCard1Name, tvCard1Position, tvCard2Name, tvCard2Position, tvCard3Name,
          tvCard3Position, tvImg1, tvImg2, tvImg3, tvSpread1, tvSpread2, tvSpread3, tvSpreadDes1,
          tvSpreadDes2, tvTime, tvTitle);
    }
    // Turns the numeric id of the first missing view into its resource name for the message; views
    // after it in the lookup order are never checked, so only one missing id is reported per call.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException rather than returning null, so callers of bind and inflate never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
