/*
 * Builds ProfileAddTaraUseCase instances from three suppliers that the factory holds: the
 * conversation repository, the message sender and the add-Tara emoji provider. Each call to get()
 * asks every supplier for a value, in constructor order, and passes the values to newInstance.
 * Because newInstance always calls the constructor, every get() returns a new use case. The
 * factory keeps only the three final supplier references. create and the public constructor
 * produce the same factory.
 */
package com.torlavel.social.data.conversation;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class ProfileAddTaraUseCase_Factory implements Factory<ProfileAddTaraUseCase> {
  private final Supplier<ConversationRepository> conversationRepositoryProvider;

  private final Supplier<ConversationMessageSender> messageSenderProvider;

  private final Supplier<ConversationAddTaraEmojiProvider> addTaraEmojiProvider;

  public ProfileAddTaraUseCase_Factory(
      Supplier<ConversationRepository> conversationRepositoryProvider,
      Supplier<ConversationMessageSender> messageSenderProvider,
      Supplier<ConversationAddTaraEmojiProvider> addTaraEmojiProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.messageSenderProvider = messageSenderProvider;
    this.addTaraEmojiProvider = addTaraEmojiProvider;
  }

  @Override
  public ProfileAddTaraUseCase get() {
    // Suppliers are read on each call, not when the factory is built, so a value is not resolved
    // until the first get().
    return newInstance(conversationRepositoryProvider.get(), messageSenderProvider.get(), addTaraEmojiProvider.get());
  }

  public static ProfileAddTaraUseCase_Factory create(
      Supplier<ConversationRepository> conversationRepositoryProvider,
      Supplier<ConversationMessageSender> messageSenderProvider,
      Supplier<ConversationAddTaraEmojiProvider> addTaraEmojiProvider) {
    return new ProfileAddTaraUseCase_Factory(conversationRepositoryProvider, messageSenderProvider, addTaraEmojiProvider);
  }

  public static ProfileAddTaraUseCase newInstance(ConversationRepository conversationRepository,
      ConversationMessageSender messageSender,
      ConversationAddTaraEmojiProvider addTaraEmojiProvider) {
    return new ProfileAddTaraUseCase(conversationRepository, messageSender, addTaraEmojiProvider);
  }
}
