/*
 * Binds the item_suggestion_with_content layout, a ConstraintLayout root holding an ImageView, a
 * LinearLayout and two TextViews, each exposed as a final non-null field. The inflate overloads
 * inflate the layout and hand its root to bind. bind looks up the four IDs in order and builds the
 * object only when all are present; otherwise it throws a NullPointerException naming the first
 * absent ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.lucky.R;

public final class ItemSuggestionWithContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLine;

  @NonNull
  public final LinearLayout llReplyButton;

  @NonNull
  public final TextView tvSuggestionContent;

  @NonNull
  public final TextView tvSuggestionTitle;

  /**
   * Private; bind is the only caller, and it passes views it has already checked for null.
   */
  private ItemSuggestionWithContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLine, @NonNull LinearLayout llReplyButton,
      @NonNull TextView tvSuggestionContent, @NonNull TextView tvSuggestionTitle) {
    this.rootView = rootView;
    this.ivLine = ivLine;
    this.llReplyButton = llReplyButton;
    this.tvSuggestionContent = tvSuggestionContent;
    this.tvSuggestionTitle = tvSuggestionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestionWithContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuggestionWithContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the item root rather than
    // parent; the manual addView below then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_suggestion_with_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestionWithContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the lookup in progress, so after a break it names the missing view; for example, a
    // layout without ll_reply_button stops at the second lookup with id equal to
    // R.id.ll_reply_button and never reaches the last two.
    missingId: {
      id = R.id.iv_line;
      ImageView ivLine = ViewBindings.findChildViewById(rootView, id);
      if (ivLine == null) {
        break missingId;
      }

      id = R.id.ll_reply_button;
      LinearLayout llReplyButton = ViewBindings.findChildViewById(rootView, id);
      if (llReplyButton == null) {
        break missingId;
      }

      id = R.id.tv_suggestion_content;
      TextView tvSuggestionContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionContent == null) {
        break missingId;
      }

      id = R.id.tv_suggestion_title;
      TextView tvSuggestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionTitle == null) {
        break missingId;
      }

      return new ItemSuggestionWithContentBinding((ConstraintLayout) rootView, ivLine, llReplyButton,
          tvSuggestionContent, tvSuggestionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
