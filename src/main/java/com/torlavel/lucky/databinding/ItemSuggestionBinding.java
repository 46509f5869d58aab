/*
 * Binds the item_suggestion layout, whose LinearLayout root must contain a TextView with ID
 * tv_suggestion_text, and exposes both as final fields. The inflate overloads inflate the layout
 * and pass its root to bind, which looks up that one child and throws a NullPointerException
 * naming the ID if it is absent.
 */
package com.torlavel.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.lucky.R;

public final class ItemSuggestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSuggestionText;

  private ItemSuggestionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSuggestionText) {
    this.rootView = rootView;
    this.tvSuggestionText = tvSuggestionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given it supplies layout params for the root; attaching is done by hand
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.tv_suggestion_text;
      TextView tvSuggestionText = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionText == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a LinearLayout.
      return new ItemSuggestionBinding((LinearLayout) rootView, tvSuggestionText);
    }
    // Reached only when tv_suggestion_text was not found below the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
