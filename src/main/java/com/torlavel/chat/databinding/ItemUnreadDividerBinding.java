/*
 * Holds the LinearLayout root of the item_unread_divider layout and no child references, since
 * bind looks up no ids. inflate builds the view and passes it to bind.
 */
package com.torlavel.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torlavel.chat.R;

public final class ItemUnreadDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemUnreadDividerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUnreadDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUnreadDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; an attachToParent of true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.item_unread_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUnreadDividerBinding bind(@NonNull View rootView) {
    // With no ids to resolve, the only checks are this null test, which throws
    // NullPointerException("rootView"), and the LinearLayout cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemUnreadDividerBinding((LinearLayout) rootView);
  }
}
