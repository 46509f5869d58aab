/*
 * Creates ConversationNoticeDispatcher by combining a notice processor, the conversation
 * repository and the processed-notice store. The constructor and create only keep suppliers. The
 * three dependencies are resolved once per get() call, in that order, and handed to newInstance,
 * which runs the dispatcher's constructor.
 */
package com.torlavel.social.data.conversation;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class ConversationNoticeDispatcher_Factory implements Factory<ConversationNoticeDispatcher> {
  private final Supplier<ConversationNoticeProcessor> processorProvider;

  private final Supplier<ConversationRepository> repositoryProvider;

  private final Supplier<ConversationProcessedNoticeStore> processedNoticeStoreProvider;

  public ConversationNoticeDispatcher_Factory(Supplier<ConversationNoticeProcessor> processorProvider,
      Supplier<ConversationRepository> repositoryProvider,
      Supplier<ConversationProcessedNoticeStore> processedNoticeStoreProvider) {
    this.processorProvider = processorProvider;
    this.repositoryProvider = repositoryProvider;
    this.processedNoticeStoreProvider = processedNoticeStoreProvider;
  }

  @Override
  public ConversationNoticeDispatcher get() {
    return newInstance(processorProvider.get(), repositoryProvider.get(), processedNoticeStoreProvider.get());
  }

  public static ConversationNoticeDispatcher_Factory create(
      Supplier<ConversationNoticeProcessor> processorProvider,
      Supplier<ConversationRepository> repositoryProvider,
      Supplier<ConversationProcessedNoticeStore> processedNoticeStoreProvider) {
    return new ConversationNoticeDispatcher_Factory(processorProvider, repositoryProvider, processedNoticeStoreProvider);
  }

  /**
   * get() also goes through newInstance. Any argument added to the dispatcher constructor
   * therefore needs a new supplier field and has to be threaded through the factory constructor,
   * create and get() as well.
   */
  public static ConversationNoticeDispatcher newInstance(ConversationNoticeProcessor processor,
      ConversationRepository repository, ConversationProcessedNoticeStore processedNoticeStore) {
    return new ConversationNoticeDispatcher(processor, repository, processedNoticeStore);
  }
}
