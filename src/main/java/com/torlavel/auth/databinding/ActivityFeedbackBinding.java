/*
 * Holds typed references to the feedback screen's root plus fourteen children found by id. inflate
 * creates the tree and passes it to bind, which resolves the children one by one. bind stops at
 * the first absent one and throws with that id's resource name. The root is stored twice, as
 * rootView and as the field main, and getRoot hands back that same ConstraintLayout.
 */
package com.torlavel.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.auth.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final LinearLayout llAttachment;

  @NonNull
  public final LinearLayout llTypeTabs;

  /**
   * Refers to the same object as rootView. It is never searched for, so it can never be the id
   * reported as missing.
   */
  @NonNull
  public final ConstraintLayout main;

  /**
   * A ConstraintLayout found by id inside the root, distinct from both rootView and main.
   */
  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView tvAttachmentLabel;

  /**
   * Typed as LinearLayout although the other label fields are TextView. The view with this id must
   * therefore be a LinearLayout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout tvContentLabel;

  @NonNull
  public final TextView tvPhoneLabel;

  @NonNull
  public final TextView tvTabProblem;

  @NonNull
  public final TextView tvTabSuggestion;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTypeLabel;

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot wherever it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach as false makes inflate return the layout root rather than the parent, which
    // is what bind must receive. The parent's layout params still apply, and manual attachment
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Fourteen lookups run in declaration order, each first storing its id. For example, if
    // etPhone is absent, btnBack, btnSubmit and etContent succeed, then id becomes R.id.etPhone
    // and the null check breaks out. The message names etPhone even if tvTitle or others are also
    // absent.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.llAttachment;
      LinearLayout llAttachment = ViewBindings.findChildViewById(rootView, id);
      if (llAttachment == null) {
        break missingId;
      }

      id = R.id.llTypeTabs;
      LinearLayout llTypeTabs = ViewBindings.findChildViewById(rootView, id);
      if (llTypeTabs == null) {
        break missingId;
      }

      // This cast sits between lookups but does no search. If the root is not a ConstraintLayout,
      // it throws ClassCastException before toolbar or any later view is checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAttachmentLabel;
      TextView tvAttachmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachmentLabel == null) {
        break missingId;
      }

      id = R.id.tvContentLabel;
      LinearLayout tvContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvContentLabel == null) {
        break missingId;
      }

      id = R.id.tvPhoneLabel;
      TextView tvPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLabel == null) {
        break missingId;
      }

      id = R.id.tvTabProblem;
      TextView tvTabProblem = ViewBindings.findChildViewById(rootView, id);
      if (tvTabProblem == null) {
        break missingId;
      }

      id = R.id.tvTabSuggestion;
      TextView tvTabSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (tvTabSuggestion == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTypeLabel;
      TextView tvTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeLabel == null) {
        break missingId;
      }

      return new ActivityFeedbackBinding((ConstraintLayout) rootView, btnBack, btnSubmit, etContent,
          etPhone, llAttachment, llTypeTabs, main, toolbar, tvAttachmentLabel, tvContentLabel,
          tvPhoneLabel, tvTabProblem, tvTabSuggestion, tvTitle, tvTypeLabel);
    }
    // Reached only through a break, so id holds exactly the lookup that returned null.
    // getResourceName turns it into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Private, so instances come only from bind, which guarantees every argument is non-null. main
   * and rootView receive the same object.
   */
  private ActivityFeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnSubmit, @NonNull EditText etContent, @NonNull EditText etPhone,
      @NonNull LinearLayout llAttachment, @NonNull LinearLayout llTypeTabs,
      @NonNull ConstraintLayout main, @NonNull ConstraintLayout toolbar,
      @NonNull TextView tvAttachmentLabel, @NonNull LinearLayout tvContentLabel,
      @NonNull TextView tvPhoneLabel, @NonNull TextView tvTabProblem,
      @NonNull TextView tvTabSuggestion, @NonNull TextView tvTitle, @NonNull TextView tvTypeLabel) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.etContent = etContent;
    this.etPhone = etPhone;
    this.llAttachment = llAttachment;
    this.llTypeTabs = llTypeTabs;
    this.main = main;
    this.toolbar = toolbar;
    this.tvAttachmentLabel = tvAttachmentLabel;
    this.tvContentLabel = tvContentLabel;
    this.tvPhoneLabel = tvPhoneLabel;
    this.tvTabProblem = tvTabProblem;
    this.tvTabSuggestion = tvTabSuggestion;
    this.tvTitle = tvTitle;
    this.tvTypeLabel = tvTypeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
