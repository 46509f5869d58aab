/*
 * One call fills in the injected members of the given ChatActivity.
 */
package com.torlavel.chat.ui;

/**
 * The generated activity component is cast to this type to inject ChatActivity.
 */
public interface ChatActivityInjector {
  void injectChatActivity(ChatActivity chatActivity);
}
