/*
 * Builds ConversationProcessedNoticeStore from the processed-notice DAO and a
 * ConversationCurrentUserIdProvider. Both suppliers stay unresolved until get(), which reads the
 * DAO first and the user id provider second before calling newInstance.
 */
package com.torlavel.social.data.conversation;

import com.torlavel.social.data.local.dao.ConversationProcessedNoticeDao;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class ConversationProcessedNoticeStore_Factory implements Factory<ConversationProcessedNoticeStore> {
  private final Supplier<ConversationProcessedNoticeDao> daoProvider;

  /**
   * Supplies the user id provider object itself, not a user id value; the store receives that
   * provider object.
   */
  private final Supplier<ConversationCurrentUserIdProvider> currentUserIdProvider;

  public ConversationProcessedNoticeStore_Factory(Supplier<ConversationProcessedNoticeDao> daoProvider,
      Supplier<ConversationCurrentUserIdProvider> currentUserIdProvider) {
    this.daoProvider = daoProvider;
    this.currentUserIdProvider = currentUserIdProvider;
  }

  @Override
  public ConversationProcessedNoticeStore get() {
    // Each call resolves both suppliers again and constructs a new store.
    return newInstance(daoProvider.get(), currentUserIdProvider.get());
  }

  public static ConversationProcessedNoticeStore_Factory create(
      Supplier<ConversationProcessedNoticeDao> daoProvider,
      Supplier<ConversationCurrentUserIdProvider> currentUserIdProvider) {
    return new ConversationProcessedNoticeStore_Factory(daoProvider, currentUserIdProvider);
  }

  public static ConversationProcessedNoticeStore newInstance(ConversationProcessedNoticeDao dao,
      ConversationCurrentUserIdProvider currentUserIdProvider) {
    return new ConversationProcessedNoticeStore(dao, currentUserIdProvider);
  }
}
