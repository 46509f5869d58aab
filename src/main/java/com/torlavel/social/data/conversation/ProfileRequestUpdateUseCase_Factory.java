/*
 * Creates ProfileRequestUpdateUseCase objects from four suppliers: the conversation repository,
 * the message sender, the social repository and the request-update emoji provider. get() resolves
 * each supplier and forwards the four values to newInstance, which calls the use case constructor
 * directly, so every get() gives a separate use case object. create is a static wrapper around the
 * constructor. The four final supplier fields are the factory's only state.
 */
package com.torlavel.social.data.conversation;

import com.torlavel.social.data.SocialRepository;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class ProfileRequestUpdateUseCase_Factory implements Factory<ProfileRequestUpdateUseCase> {
  private final Supplier<ConversationRepository> conversationRepositoryProvider;

  private final Supplier<ConversationMessageSender> messageSenderProvider;

  private final Supplier<SocialRepository> socialRepositoryProvider;

  private final Supplier<ConversationRequestUpdateEmojiProvider> requestUpdateEmojiProvider;

  public ProfileRequestUpdateUseCase_Factory(
      Supplier<ConversationRepository> conversationRepositoryProvider,
      Supplier<ConversationMessageSender> messageSenderProvider,
      Supplier<SocialRepository> socialRepositoryProvider,
      Supplier<ConversationRequestUpdateEmojiProvider> requestUpdateEmojiProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.messageSenderProvider = messageSenderProvider;
    this.socialRepositoryProvider = socialRepositoryProvider;
    this.requestUpdateEmojiProvider = requestUpdateEmojiProvider;
  }

  @Override
  public ProfileRequestUpdateUseCase get() {
    // Argument order must match both newInstance and the use case constructor, and adding a
    // dependency means changing the fields, the constructor, create, get and newInstance together.
    return newInstance(conversationRepositoryProvider.get(), messageSenderProvider.get(), socialRepositoryProvider.get(), requestUpdateEmojiProvider.get());
  }

  public static ProfileRequestUpdateUseCase_Factory create(
      Supplier<ConversationRepository> conversationRepositoryProvider,
      Supplier<ConversationMessageSender> messageSenderProvider,
      Supplier<SocialRepository> socialRepositoryProvider,
      Supplier<ConversationRequestUpdateEmojiProvider> requestUpdateEmojiProvider) {
    return new ProfileRequestUpdateUseCase_Factory(conversationRepositoryProvider, messageSenderProvider, socialRepositoryProvider, requestUpdateEmojiProvider);
  }

  /**
   * Lets code that already holds the four collaborators build the use case without wrapping them
   * in suppliers.
   */
  public static ProfileRequestUpdateUseCase newInstance(
      ConversationRepository conversationRepository, ConversationMessageSender messageSender,
      SocialRepository socialRepository,
      ConversationRequestUpdateEmojiProvider requestUpdateEmojiProvider) {
    return new ProfileRequestUpdateUseCase(conversationRepository, messageSender, socialRepository, requestUpdateEmojiProvider);
  }
}
