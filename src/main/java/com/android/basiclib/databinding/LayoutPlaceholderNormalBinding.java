/*
 * Binds the placeholder layout to a typed holder whose root is a ShimmerLayout. inflate builds the
 * view tree and passes it to bind. bind finds the single required child by id and wraps it
 * together with the root, which getRoot returns.
 */
package com.android.basiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.basiclib.R;
import com.android.basiclib.view.shimmer.ShimmerLayout;

public final class LayoutPlaceholderNormalBinding implements ViewBinding {
  @NonNull
  private final ShimmerLayout rootView;

  @NonNull
  public final LinearLayout llPlaceholder;

  @NonNull
  public static LayoutPlaceholderNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlaceholderNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given. The parent still supplies
    // layout params, and the returned view is the layout's own root rather than the parent.
    // Attaching happens next, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_placeholder_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlaceholderNormalBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.ll_placeholder;
      LinearLayout llPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (llPlaceholder == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ShimmerLayout; any other root class throws
      // ClassCastException here.
      return new LayoutPlaceholderNormalBinding((ShimmerLayout) rootView, llPlaceholder);
    }
    // getResourceName turns the int id into its package:type/entry name, so the exception names
    // the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private LayoutPlaceholderNormalBinding(@NonNull ShimmerLayout rootView,
      @NonNull LinearLayout llPlaceholder) {
    this.rootView = rootView;
    this.llPlaceholder = llPlaceholder;
  }

  @Override
  @NonNull
  public ShimmerLayout getRoot() {
    return rootView;
  }
}
