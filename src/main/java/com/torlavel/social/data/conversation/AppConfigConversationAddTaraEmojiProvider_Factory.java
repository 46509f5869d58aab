/*
 * Builds AppConfigConversationAddTaraEmojiProvider objects for the Dagger graph from one
 * SocialRepository supplier. create stores the supplier without resolving it. Each get() resolves
 * the repository at that moment and hands it to newInstance, which calls the constructor directly.
 */
package com.torlavel.social.data.conversation;

import com.torlavel.social.data.SocialRepository;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class AppConfigConversationAddTaraEmojiProvider_Factory implements Factory<AppConfigConversationAddTaraEmojiProvider> {
  private final Supplier<SocialRepository> socialRepositoryProvider;

  public AppConfigConversationAddTaraEmojiProvider_Factory(Supplier<SocialRepository> socialRepositoryProvider) {
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  @Override
  public AppConfigConversationAddTaraEmojiProvider get() {
    // The supplier is read on every call, and this factory keeps no repository field, so nothing
    // resolved here is held for later calls.
    return newInstance(socialRepositoryProvider.get());
  }

  public static AppConfigConversationAddTaraEmojiProvider_Factory create(
      Supplier<SocialRepository> socialRepositoryProvider) {
    return new AppConfigConversationAddTaraEmojiProvider_Factory(socialRepositoryProvider);
  }

  public static AppConfigConversationAddTaraEmojiProvider newInstance(
      SocialRepository socialRepository) {
    return new AppConfigConversationAddTaraEmojiProvider(socialRepository);
  }
}
