/*
 * Hands Dagger a ConversationNoticeProcessor built around the Gson instance taken from its
 * supplier each time get() is called.
 */
package com.torlavel.social.data.conversation;

import com.google.gson.Gson;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class ConversationNoticeProcessor_Factory implements Factory<ConversationNoticeProcessor> {
  private final Supplier<Gson> gsonProvider;

  public ConversationNoticeProcessor_Factory(Supplier<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ConversationNoticeProcessor get() {
    return newInstance(gsonProvider.get());
  }

  public static ConversationNoticeProcessor_Factory create(
      Supplier<Gson> gsonProvider) {
    return new ConversationNoticeProcessor_Factory(gsonProvider);
  }

  /**
   * Builds a processor from the given Gson directly, without going through a supplier.
   */
  public static ConversationNoticeProcessor newInstance(Gson gson) {
    return new ConversationNoticeProcessor(gson);
  }
}
