/*
 * One call fills in the injected members of the given ChatFragment.
 */
package com.torlavel.chat.ui;

/**
 * The generated fragment component is cast to this type to inject ChatFragment.
 */
public interface ChatFragmentInjector {
  void injectChatFragment(ChatFragment chatFragment);
}
