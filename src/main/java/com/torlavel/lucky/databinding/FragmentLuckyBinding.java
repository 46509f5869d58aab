/*
 * Holds typed references to the ConstraintLayout root of the fragment_lucky layout and to each of
 * its views that has an ID, so callers reach them as fields instead of looking them up. Callers
 * either use one of the inflate overloads, which finish in bind, or pass an already inflated root
 * straight to bind. bind resolves every ID against the root's descendants in a fixed order and
 * builds the object only once all of them are found, so each public field is non-null for the
 * object's whole life. All fields are final and set once, and the binding keeps no other state.
 */
package com.torlavel.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.torlavel.lucky.R;
import com.torlavel.lucky.view.GlowImageView;
import com.torlavel.lucky.view.GradientTextView;

public final class FragmentLuckyBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the bound view to ConstraintLayout, so
   * the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cardLlReplyButton;

  @NonNull
  public final ImageView ivAvatarLight;

  @NonNull
  public final ImageView ivBurnAnimation;

  @NonNull
  public final ImageView ivCardTarot;

  @NonNull
  public final ImageView ivCircleInner;

  @NonNull
  public final ImageView ivCircleOutside;

  @NonNull
  public final ImageView ivTaraAvatar;

  @NonNull
  public final ImageView ivTarotCardBg;

  @NonNull
  public final LinearLayout llCard;

  @NonNull
  public final LinearLayout llCardEmpty;

  @NonNull
  public final LinearLayout llCardEmptyToday;

  @NonNull
  public final LinearLayout llContentSuggestions;

  @NonNull
  public final LinearLayout llSimpleSuggestions;

  @NonNull
  public final LinearLayout llSuggestion;

  @NonNull
  public final View scanLine;

  @NonNull
  public final ScrollView svCard;

  @NonNull
  public final ImageView tarotCardBack;

  @NonNull
  public final ConstraintLayout tarotCardContainer;

  @NonNull
  public final GlowImageView tarotCardFront;

  @NonNull
  public final TextView tvCardDate;

  @NonNull
  public final GradientTextView tvCardGolden;

  @NonNull
  public final TextView tvCardTarotDes;

  @NonNull
  public final TextView tvCardTarotTitle;

  @NonNull
  public final TextView tvNoContent;

  @NonNull
  public final TextView tvSuggestionTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 vpDateSelector;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the parameter order follows the lookup order in bind.
   */
  private FragmentLuckyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cardLlReplyButton, @NonNull ImageView ivAvatarLight,
      @NonNull ImageView ivBurnAnimation, @NonNull ImageView ivCardTarot,
      @NonNull ImageView ivCircleInner, @NonNull ImageView ivCircleOutside,
      @NonNull ImageView ivTaraAvatar, @NonNull ImageView ivTarotCardBg,
      @NonNull LinearLayout llCard, @NonNull LinearLayout llCardEmpty,
      @NonNull LinearLayout llCardEmptyToday, @NonNull LinearLayout llContentSuggestions,
      @NonNull LinearLayout llSimpleSuggestions, @NonNull LinearLayout llSuggestion,
      @NonNull View scanLine, @NonNull ScrollView svCard, @NonNull ImageView tarotCardBack,
      @NonNull ConstraintLayout tarotCardContainer, @NonNull GlowImageView tarotCardFront,
      @NonNull TextView tvCardDate, @NonNull GradientTextView tvCardGolden,
      @NonNull TextView tvCardTarotDes, @NonNull TextView tvCardTarotTitle,
      @NonNull TextView tvNoContent, @NonNull TextView tvSuggestionTitle, @NonNull TextView tvTitle,
      @NonNull ViewPager2 vpDateSelector) {
    this.rootView = rootView;
    this.cardLlReplyButton = cardLlReplyButton;
    this.ivAvatarLight = ivAvatarLight;
    this.ivBurnAnimation = ivBurnAnimation;
    this.ivCardTarot = ivCardTarot;
    this.ivCircleInner = ivCircleInner;
    this.ivCircleOutside = ivCircleOutside;
    this.ivTaraAvatar = ivTaraAvatar;
    this.ivTarotCardBg = ivTarotCardBg;
    this.llCard = llCard;
    this.llCardEmpty = llCardEmpty;
    this.llCardEmptyToday = llCardEmptyToday;
    this.llContentSuggestions = llContentSuggestions;
    this.llSimpleSuggestions = llSimpleSuggestions;
    this.llSuggestion = llSuggestion;
    this.scanLine = scanLine;
    this.svCard = svCard;
    this.tarotCardBack = tarotCardBack;
    this.tarotCardContainer = tarotCardContainer;
    this.tarotCardFront = tarotCardFront;
    this.tvCardDate = tvCardDate;
    this.tvCardGolden = tvCardGolden;
    this.tvCardTarotDes = tvCardTarotDes;
    this.tvCardTarotTitle = tvCardTarotTitle;
    this.tvNoContent = tvNoContent;
    this.tvSuggestionTitle = tvSuggestionTitle;
    this.tvTitle = tvTitle;
    this.vpDateSelector = vpDateSelector;
  }

  /**
   * Returns the same view that was given to bind, the container under which every other field's
   * view was found.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater cannot turn the root's layout attributes into layout params, so
   * those attributes take no effect until the view is added to some container.
   */
  @NonNull
  public static FragmentLuckyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root gets matching layout params;
   * attachToRoot is always false and the root is added by hand below, so attachToParent true
   * requires a non-null parent.
   */
  @NonNull
  public static FragmentLuckyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lucky, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attaching, the root is already inside parent before bind runs, so a missing child
    // throws while the view stays attached.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere; it must be a ConstraintLayout with every ID below somewhere
   * beneath it, or this method throws.
   */
  @NonNull
  public static FragmentLuckyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup so that after a break it still holds the ID that failed; the
    // labeled block lets every failure share the single throw at the end.
    missingId: {
      id = R.id.card_ll_reply_button;
      // findChildViewById searches the root's descendants, not the root itself, returns null when
      // no view has the ID, and casts the match to the type of the local it is assigned to.
      LinearLayout cardLlReplyButton = ViewBindings.findChildViewById(rootView, id);
      if (cardLlReplyButton == null) {
        break missingId;
      }

      id = R.id.iv_avatar_light;
      ImageView ivAvatarLight = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarLight == null) {
        break missingId;
      }

      id = R.id.iv_burn_animation;
      ImageView ivBurnAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivBurnAnimation == null) {
        break missingId;
      }

      id = R.id.iv_card_tarot;
      ImageView ivCardTarot = ViewBindings.findChildViewById(rootView, id);
      if (ivCardTarot == null) {
        break missingId;
      }

      id = R.id.iv_circle_inner;
      ImageView ivCircleInner = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleInner == null) {
        break missingId;
      }

      id = R.id.iv_circle_outside;
      ImageView ivCircleOutside = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleOutside == null) {
        break missingId;
      }

      id = R.id.iv_tara_avatar;
      ImageView ivTaraAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivTaraAvatar == null) {
        break missingId;
      }

      id = R.id.iv_tarot_card_bg;
      ImageView ivTarotCardBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTarotCardBg == null) {
        break missingId;
      }

      id = R.id.ll_card;
      LinearLayout llCard = ViewBindings.findChildViewById(rootView, id);
      if (llCard == null) {
        break missingId;
      }

      id = R.id.ll_card_empty;
      LinearLayout llCardEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llCardEmpty == null) {
        break missingId;
      }

      id = R.id.ll_card_empty_today;
      LinearLayout llCardEmptyToday = ViewBindings.findChildViewById(rootView, id);
      if (llCardEmptyToday == null) {
        break missingId;
      }

      id = R.id.ll_content_suggestions;
      LinearLayout llContentSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (llContentSuggestions == null) {
        break missingId;
      }

      id = R.id.ll_simple_suggestions;
      LinearLayout llSimpleSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (llSimpleSuggestions == null) {
        break missingId;
      }

      id = R.id.ll_suggestion;
      LinearLayout llSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (llSuggestion == null) {
        break missingId;
      }

      id = R.id.scan_line;
      View scanLine = ViewBindings.findChildViewById(rootView, id);
      if (scanLine == null) {
        break missingId;
      }

      id = R.id.sv_card;
      ScrollView svCard = ViewBindings.findChildViewById(rootView, id);
      if (svCard == null) {
        break missingId;
      }

      id = R.id.tarot_card_back;
      ImageView tarotCardBack = ViewBindings.findChildViewById(rootView, id);
      if (tarotCardBack == null) {
        break missingId;
      }

      id = R.id.tarot_card_container;
      ConstraintLayout tarotCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (tarotCardContainer == null) {
        break missingId;
      }

      id = R.id.tarot_card_front;
      // GlowImageView is a custom class; a plain ImageView with this ID would make this assignment
      // throw ClassCastException instead of taking the missing-ID path.
      GlowImageView tarotCardFront = ViewBindings.findChildViewById(rootView, id);
      if (tarotCardFront == null) {
        break missingId;
      }

      id = R.id.tv_card_date;
      TextView tvCardDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDate == null) {
        break missingId;
      }

      id = R.id.tv_card_golden;
      // Same rule as above: the view with this ID must be a GradientTextView.
      GradientTextView tvCardGolden = ViewBindings.findChildViewById(rootView, id);
      if (tvCardGolden == null) {
        break missingId;
      }

      id = R.id.tv_card_tarot_des;
      TextView tvCardTarotDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTarotDes == null) {
        break missingId;
      }

      id = R.id.tv_card_tarot_title;
      TextView tvCardTarotTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTarotTitle == null) {
        break missingId;
      }

      id = R.id.tv_no_content;
      TextView tvNoContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNoContent == null) {
        break missingId;
      }

      id = R.id.tv_suggestion_title;
      TextView tvSuggestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Last lookup; getting past it means every ID resolved.
      id = R.id.vp_date_selector;
      ViewPager2 vpDateSelector = ViewBindings.findChildViewById(rootView, id);
      if (vpDateSelector == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is some other view type, even when every
      // child was found.
      return new FragmentLuckyBinding((ConstraintLayout) rootView, cardLlReplyButton, ivAvatarLight,
          ivBurnAnimation, ivCardTarot, ivCircleInner, ivCircleOutside, ivTaraAvatar,
          ivTarotCardBg, llCard, llCardEmpty, llCardEmptyToday, llContentSuggestions,
          llSimpleSuggestions, llSuggestion, scanLine, svCard, tarotCardBack, tarotCardContainer, tarotCardFront, tvCardDate, tvCardGolden,
          tvCardTarotDes, tvCardTarotTitle, tvNoContent, tvSuggestionTitle, tvTitle, vpDateSelector);
    }
    // Reached only through a break, so id names the first missing view in lookup order; for
    // example, if every view up to tv_card_tarot_title exists but tv_no_content does not,
    // getResourceName returns the full name in package:id/tv_no_content form.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that no longer matches these fields therefore shows up as a NullPointerException
    // carrying the full resource name, not as an inflation error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
