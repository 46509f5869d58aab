/*
 * Binds the views of the fragment_draw_card_general layout to typed final fields, so callers can
 * reach each child without their own lookups. Either inflate overload builds the layout and hands
 * its root to bind. bind resolves twenty-nine child ids in a fixed order and only then calls the
 * private constructor, so an instance exists only with every field filled. A layout that lacks any
 * of those ids ends in a NullPointerException naming the first absent id, never in a partly filled
 * binding. The instance keeps nothing but references to views owned by the inflated hierarchy.
 */
package com.torlavel.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.lucky.R;
import com.torlavel.lucky.view.ArcView;

public final class FragmentDrawCardGeneralBinding implements ViewBinding {
  /**
   * Top view of the layout, kept private and handed out by getRoot; bind casts it to
   * ConstraintLayout, so the layout must have one at its root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ArcView arcLower;

  @NonNull
  public final LinearLayout clCenterAnalyze;

  @NonNull
  public final ConstraintLayout clDrawnCardContainer;

  @NonNull
  public final RecyclerView fanCardListView;

  @NonNull
  public final ImageView ivCenterAnalyzeResult;

  /**
   * ivDrawnCard1 to 3 pair by suffix with tvCardName, tvCardDirection and viewCardPlaceholder of
   * the same number, giving three parallel sets of four views, one for each of the suffixes 1, 2
   * and 3.
   */
  @NonNull
  public final ImageView ivDrawnCard1;

  @NonNull
  public final ImageView ivDrawnCard2;

  @NonNull
  public final ImageView ivDrawnCard3;

  @NonNull
  public final ImageView ivFinish;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ImageView ivSubmit;

  @NonNull
  public final View leftLine;

  @NonNull
  public final View leftLineAnalyze;

  @NonNull
  public final LinearLayout llSelectInfo;

  @NonNull
  public final View rightLine;

  @NonNull
  public final View rightLineAnalyze;

  /**
   * Bound like the others even though a Space draws nothing, so the layout must still declare this
   * id or bind fails.
   */
  @NonNull
  public final Space spaceCardHeightLimit;

  @NonNull
  public final TextView tvCardDirection1;

  @NonNull
  public final TextView tvCardDirection2;

  @NonNull
  public final TextView tvCardDirection3;

  @NonNull
  public final TextView tvCardName1;

  @NonNull
  public final TextView tvCardName2;

  @NonNull
  public final TextView tvCardName3;

  @NonNull
  public final TextView tvCenterAnalyzeResult;

  @NonNull
  public final TextView tvCenterTitle;

  @NonNull
  public final TextView tvCenterTitleAnalyze;

  @NonNull
  public final View viewCardPlaceholder1;

  @NonNull
  public final View viewCardPlaceholder2;

  @NonNull
  public final View viewCardPlaceholder3;

  /**
   * Private so that only bind can build an instance, after every lookup has returned non-null;
   * each argument is stored unchanged in its field.
   */
  private FragmentDrawCardGeneralBinding(@NonNull ConstraintLayout rootView,
      @NonNull ArcView arcLower, @NonNull LinearLayout clCenterAnalyze,
      @NonNull ConstraintLayout clDrawnCardContainer, @NonNull RecyclerView fanCardListView,
      @NonNull ImageView ivCenterAnalyzeResult, @NonNull ImageView ivDrawnCard1,
      @NonNull ImageView ivDrawnCard2, @NonNull ImageView ivDrawnCard3,
      @NonNull ImageView ivFinish, @NonNull ImageView ivSelect, @NonNull ImageView ivSubmit,
      @NonNull View leftLine, @NonNull View leftLineAnalyze, @NonNull LinearLayout llSelectInfo,
      @NonNull View rightLine, @NonNull View rightLineAnalyze,
      @NonNull Space spaceCardHeightLimit, @NonNull TextView tvCardDirection1,
      @NonNull TextView tvCardDirection2, @NonNull TextView tvCardDirection3,
      @NonNull TextView tvCardName1, @NonNull TextView tvCardName2, @NonNull TextView tvCardName3,
      @NonNull TextView tvCenterAnalyzeResult, @NonNull TextView tvCenterTitle,
      @NonNull TextView tvCenterTitleAnalyze, @NonNull View viewCardPlaceholder1,
      @NonNull View viewCardPlaceholder2, @NonNull View viewCardPlaceholder3) {
    this.rootView = rootView;
    this.arcLower = arcLower;
    this.clCenterAnalyze = clCenterAnalyze;
    this.clDrawnCardContainer = clDrawnCardContainer;
    this.fanCardListView = fanCardListView;
    this.ivCenterAnalyzeResult = ivCenterAnalyzeResult;
    this.ivDrawnCard1 = ivDrawnCard1;
    this.ivDrawnCard2 = ivDrawnCard2;
    this.ivDrawnCard3 = ivDrawnCard3;
    this.ivFinish = ivFinish;
    this.ivSelect = ivSelect;
    this.ivSubmit = ivSubmit;
    this.leftLine = leftLine;
    this.leftLineAnalyze = leftLineAnalyze;
    this.llSelectInfo = llSelectInfo;
    this.rightLine = rightLine;
    this.rightLineAnalyze = rightLineAnalyze;
    this.spaceCardHeightLimit = spaceCardHeightLimit;
    this.tvCardDirection1 = tvCardDirection1;
    this.tvCardDirection2 = tvCardDirection2;
    this.tvCardDirection3 = tvCardDirection3;
    this.tvCardName1 = tvCardName1;
    this.tvCardName2 = tvCardName2;
    this.tvCardName3 = tvCardName3;
    this.tvCenterAnalyzeResult = tvCenterAnalyzeResult;
    this.tvCenterTitle = tvCenterTitle;
    this.tvCenterTitleAnalyze = tvCenterTitleAnalyze;
    this.viewCardPlaceholder1 = viewCardPlaceholder1;
    this.viewCardPlaceholder2 = viewCardPlaceholder2;
    this.viewCardPlaceholder3 = viewCardPlaceholder3;
  }

  /**
   * Returns the exact view passed to bind, not a wrapper, already typed as ConstraintLayout
   * through the cast done there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and attachToParent false, so the returned
   * root is left detached for the caller to place.
   */
  @NonNull
  public static FragmentDrawCardGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call below throws a NullPointerException.
   */
  @NonNull
  public static FragmentDrawCardGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params against it, but
    // attachToRoot is false so the inflater returns the layout's own root rather than the parent,
    // which is the view bind has to search.
    View root = inflater.inflate(R.layout.fragment_draw_card_general, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation leaves root pointing at the layout root in both cases,
      // so bind receives the same kind of view whether or not the caller asked to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose hierarchy holds these ids, including one inflated elsewhere; each
   * lookup goes by id under rootView and must come back non-null and of the field's type.
   */
  @NonNull
  public static FragmentDrawCardGeneralBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so with arc_lower present and
      // both cl_center_analyze and iv_finish absent, the message names cl_center_analyze only.
      id = R.id.arc_lower;
      ArcView arcLower = ViewBindings.findChildViewById(rootView, id);
      if (arcLower == null) {
        break missingId;
      }

      id = R.id.cl_center_analyze;
      LinearLayout clCenterAnalyze = ViewBindings.findChildViewById(rootView, id);
      if (clCenterAnalyze == null) {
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

      id = R.id.iv_center_analyze_result;
      ImageView ivCenterAnalyzeResult = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterAnalyzeResult == null) {
        break missingId;
      }

      id = R.id.iv_drawn_card_1;
      ImageView ivDrawnCard1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawnCard1 == null) {
        break missingId;
      }

      id = R.id.iv_drawn_card_2;
      ImageView ivDrawnCard2 = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawnCard2 == null) {
        break missingId;
      }

      id = R.id.iv_drawn_card_3;
      ImageView ivDrawnCard3 = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawnCard3 == null) {
        break missingId;
      }

      id = R.id.iv_finish;
      ImageView ivFinish = ViewBindings.findChildViewById(rootView, id);
      if (ivFinish == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.iv_submit;
      ImageView ivSubmit = ViewBindings.findChildViewById(rootView, id);
      if (ivSubmit == null) {
        break missingId;
      }

      id = R.id.left_line;
      View leftLine = ViewBindings.findChildViewById(rootView, id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.left_line_analyze;
      View leftLineAnalyze = ViewBindings.findChildViewById(rootView, id);
      if (leftLineAnalyze == null) {
        break missingId;
      }

      id = R.id.ll_select_info;
      LinearLayout llSelectInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSelectInfo == null) {
        break missingId;
      }

      id = R.id.right_line;
      View rightLine = ViewBindings.findChildViewById(rootView, id);
      if (rightLine == null) {
        break missingId;
      }

      id = R.id.right_line_analyze;
      View rightLineAnalyze = ViewBindings.findChildViewById(rootView, id);
      if (rightLineAnalyze == null) {
        break missingId;
      }

      id = R.id.space_card_height_limit;
      Space spaceCardHeightLimit = ViewBindings.findChildViewById(rootView, id);
      if (spaceCardHeightLimit == null) {
        break missingId;
      }

      id = R.id.tv_card_direction_1;
      TextView tvCardDirection1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDirection1 == null) {
        break missingId;
      }

      id = R.id.tv_card_direction_2;
      TextView tvCardDirection2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDirection2 == null) {
        break missingId;
      }

      id = R.id.tv_card_direction_3;
      TextView tvCardDirection3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDirection3 == null) {
        break missingId;
      }

      id = R.id.tv_card_name_1;
      TextView tvCardName1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName1 == null) {
        break missingId;
      }

      id = R.id.tv_card_name_2;
      TextView tvCardName2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName2 == null) {
        break missingId;
      }

      id = R.id.tv_card_name_3;
      TextView tvCardName3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName3 == null) {
        break missingId;
      }

      id = R.id.tv_center_analyze_result;
      TextView tvCenterAnalyzeResult = ViewBindings.findChildViewById(rootView, id);
      if (tvCenterAnalyzeResult == null) {
        break missingId;
      }

      id = R.id.tv_center_title;
      TextView tvCenterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCenterTitle == null) {
        break missingId;
      }

      id = R.id.tv_center_title_analyze;
      TextView tvCenterTitleAnalyze = ViewBindings.findChildViewById(rootView, id);
      if (tvCenterTitleAnalyze == null) {
        break missingId;
      }

      id = R.id.view_card_placeholder_1;
      View viewCardPlaceholder1 = ViewBindings.findChildViewById(rootView, id);
      if (viewCardPlaceholder1 == null) {
        break missingId;
      }

      id = R.id.view_card_placeholder_2;
      View viewCardPlaceholder2 = ViewBindings.findChildViewById(rootView, id);
      if (viewCardPlaceholder2 == null) {
        break missingId;
      }

      id = R.id.view_card_placeholder_3;
      View viewCardPlaceholder3 = ViewBindings.findChildViewById(rootView, id);
      if (viewCardPlaceholder3 == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups succeeded; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new FragmentDrawCardGeneralBinding((ConstraintLayout) rootView, arcLower,
          clCenterAnalyze, clDrawnCardContainer, fanCardListView, ivCenterAnalyzeResult,
          ivDrawnCard1, ivDrawnCard2, ivDrawnCard3, ivFinish, ivSelect, ivSubmit, leftLine,
          leftLineAnalyze, llSelectInfo, rightLine, rightLineAnalyze, spaceCardHeightLimit,
          tvCardDirection1, tvCardDirection2, tvCardDirection3, tvCardName1, tvCardName2,
          tvCardName3, tvCenterAnalyzeResult, tvCenterTitle, tvCenterTitleAnalyze,
          viewCardPlaceholder1, viewCardPlaceholder2, viewCardPlaceholder3);
    }
    // id still holds the value set just before the failing lookup, so its resource name, in
    // package:type/entry form, tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown instead of returning null, so callers get either a complete binding
    // or a failure that names the id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
