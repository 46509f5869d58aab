/*
 * Binds the nine child views of the fragment_draw_card_luck layout to typed final fields. It
 * follows the same inflate-then-bind path as FragmentDrawCardGeneralBinding, but with one
 * unnumbered set of drawn-card views. inflate builds the layout and passes its root to bind. bind
 * looks up each id in order and constructs the binding only once every one is found; otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.torlavel.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.lucky.R;
import com.torlavel.lucky.view.ArcView;

public final class FragmentDrawCardLuckBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; the cast in bind requires it to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ArcView arcLower;

  @NonNull
  public final ConstraintLayout clDrawnCardContainer;

  @NonNull
  public final RecyclerView fanCardListView;

  @NonNull
  public final ImageView ivBottomContainer;

  /**
   * ivDrawnCard, tvCardName, tvCardDirection and viewCardPlaceholder carry no number suffix here,
   * unlike in FragmentDrawCardGeneralBinding, so there is only one such set.
   */
  @NonNull
  public final ImageView ivDrawnCard;

  @NonNull
  public final LinearLayout llSelectInfo;

  @NonNull
  public final TextView tvCardDirection;

  @NonNull
  public final TextView tvCardName;

  @NonNull
  public final View viewCardPlaceholder;

  private FragmentDrawCardLuckBinding(@NonNull ConstraintLayout rootView,
      @NonNull ArcView arcLower, @NonNull ConstraintLayout clDrawnCardContainer,
      @NonNull RecyclerView fanCardListView, @NonNull ImageView ivBottomContainer,
      @NonNull ImageView ivDrawnCard, @NonNull LinearLayout llSelectInfo,
      @NonNull TextView tvCardDirection, @NonNull TextView tvCardName,
      @NonNull View viewCardPlaceholder) {
    this.rootView = rootView;
    this.arcLower = arcLower;
    this.clDrawnCardContainer = clDrawnCardContainer;
    this.fanCardListView = fanCardListView;
    this.ivBottomContainer = ivBottomContainer;
    this.ivDrawnCard = ivDrawnCard;
    this.llSelectInfo = llSelectInfo;
    this.tvCardDirection = tvCardDirection;
    this.tvCardName = tvCardName;
    this.viewCardPlaceholder = viewCardPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawCardLuckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is then called on it; the
   * inflater gets it only for layout params, and attachment is done by hand so bind receives the
   * layout root.
   */
  @NonNull
  public static FragmentDrawCardLuckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_draw_card_luck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawCardLuckBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Order decides the reported id: if both iv_bottom_container and tv_card_name are absent,
      // the message names iv_bottom_container.
      id = R.id.arc_lower;
      ArcView arcLower = ViewBindings.findChildViewById(rootView, id);
      if (arcLower == null) {
        break missingId;
      }

      id = R.id.cl_drawn_card_container;
      ConstraintLayout clDrawnCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (clDrawnCardContainer == null) {
        break missingId;
      }

      id = R.id.fan_card_list_view;
      RecyclerView fanCardListView = ViewBindings.findChildViewById(rootView, id);
      if (fanCardListView == null) {
        break missingId;
      }

      id = R.id.iv_bottom_container;
      ImageView ivBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomContainer == null) {
        break missingId;
      }

      id = R.id.iv_drawn_card;
      ImageView ivDrawnCard = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawnCard == null) {
        break missingId;
      }

      id = R.id.ll_select_info;
      LinearLayout llSelectInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSelectInfo == null) {
        break missingId;
      }

      id = R.id.tv_card_direction;
      TextView tvCardDirection = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDirection == null) {
        break missingId;
      }

      id = R.id.tv_card_name;
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      id = R.id.view_card_placeholder;
      View viewCardPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (viewCardPlaceholder == null) {
        break missingId;
      }

      // Reached only with all nine views found; a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      return new FragmentDrawCardLuckBinding((ConstraintLayout) rootView, arcLower,
          clDrawnCardContainer, fanCardListView, ivBottomContainer, ivDrawnCard, llSelectInfo,
          tvCardDirection, tvCardName, viewCardPlaceholder);
    }
    // id holds the id of the lookup that broke out, and getResourceName turns it into a readable
    // package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
