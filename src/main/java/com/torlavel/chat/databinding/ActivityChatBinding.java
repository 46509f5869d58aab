/*
 * Wraps the activity_chat layout, a LinearLayout root holding one ChatView, and hands that
 * ChatView out as a field. Both inflate overloads feed the inflated root into bind, and bind also
 * accepts a root that was inflated elsewhere.
 */
package com.torlavel.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlavel.chat.R;
import com.torlavel.chat.chatkit.ChatView;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChatView chatView;

  private ActivityChatBinding(@NonNull LinearLayout rootView, @NonNull ChatView chatView) {
    this.rootView = rootView;
    this.chatView = chatView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but false keeps the inflated root as the return value;
    // with attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      ChatView chatView = ViewBindings.findChildViewById(rootView, R.id.chatView);
      if (chatView == null) {
        id = R.id.chatView;
        break missingId;
      }
      // Reached only once chatView is found; the cast requires the layout root to be a
      // LinearLayout, otherwise ClassCastException.
      return new ActivityChatBinding((LinearLayout) rootView, chatView);
    }
    // getResourceName yields a package:type/name string, so the message reads like "Missing
    // required view with ID: com.torlavel.chat:id/chatView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
