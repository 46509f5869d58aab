/*
 * View binding for fragment_load3 that exposes its tvPageTitle text view. inflate expands the
 * layout unattached, adds it to the parent when asked, and then calls bind. bind finds the title
 * by id under the root. If the title is missing, bind throws NullPointerException with the id's
 * resource name, so callers never receive a binding with a null title.
 */
package com.syrara.tara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syrara.tara.R;

/**
 * Binding for fragment_load3: the page title of a demo fragment.
 */
public final class FragmentLoad3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPageTitle;

  private FragmentLoad3Binding(@NonNull LinearLayout rootView, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoad3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoad3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends its layout params here. The addView below attaches the root when
    // asked, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_load3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoad3Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvPageTitle;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // Casts the root, so a layout whose root is not a LinearLayout throws ClassCastException.
      return new FragmentLoad3Binding((LinearLayout) rootView, tvPageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
