/*
 * Binds the fragment_chat layout, a LinearLayout root with a single ChatView child, and keeps that
 * ChatView in a final field. inflate forwards the inflated view to bind, and bind can also take a
 * root inflated by other means.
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

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChatView chatView;

  private FragmentChatBinding(@NonNull LinearLayout rootView, @NonNull ChatView chatView) {
    this.rootView = rootView;
    this.chatView = chatView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent passed as false, the inflater returns the layout root rather than
    // parent, while still using parent to build its layout params.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      // Attaching requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      ChatView chatView = ViewBindings.findChildViewById(rootView, R.id.chatView);
      if (chatView == null) {
        id = R.id.chatView;
        break missingId;
      }
      // Only reached once chatView was found; the cast requires a LinearLayout root.
      return new FragmentChatBinding((LinearLayout) rootView, chatView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception message ends in the resource name, such as com.torlavel.chat:id/chatView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
