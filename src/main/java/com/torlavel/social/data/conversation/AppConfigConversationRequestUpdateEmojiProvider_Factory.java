/*
 * Supplies AppConfigConversationRequestUpdateEmojiProvider instances to Dagger, each built around
 * a single SocialRepository. The factory keeps only the supplier, and the repository is looked up
 * when get() runs, not when create or the constructor runs.
 */
package com.torlavel.social.data.conversation;

import com.torlavel.social.data.SocialRepository;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class AppConfigConversationRequestUpdateEmojiProvider_Factory implements Factory<AppConfigConversationRequestUpdateEmojiProvider> {
  private final Supplier<SocialRepository> socialRepositoryProvider;

  public AppConfigConversationRequestUpdateEmojiProvider_Factory(
      Supplier<SocialRepository> socialRepositoryProvider) {
    this.socialRepositoryProvider = socialRepositoryProvider;
  }

  @Override
  public AppConfigConversationRequestUpdateEmojiProvider get() {
    return newInstance(socialRepositoryProvider.get());
  }

  public static AppConfigConversationRequestUpdateEmojiProvider_Factory create(
      Supplier<SocialRepository> socialRepositoryProvider) {
    return new AppConfigConversationRequestUpdateEmojiProvider_Factory(socialRepositoryProvider);
  }

  /**
   * Direct construction path that skips the supplier, for callers that already hold a
   * SocialRepository; get() ends up here as well.
   */
  public static AppConfigConversationRequestUpdateEmojiProvider newInstance(
      SocialRepository socialRepository) {
    return new AppConfigConversationRequestUpdateEmojiProvider(socialRepository);
  }
}
