/*
 * Assembles ConversationHistoryPageStore from four dependencies: the AppDatabase, the conversation
 * DAO, the history coverage DAO and a ConversationHistoryTasks object. create and the constructor
 * only hold the four suppliers. get() resolves them all in constructor order and passes them to
 * newInstance, which calls the store's constructor. No dependency is resolved before get(), and
 * every get() resolves all four again.
 */
package com.torlavel.social.data.conversation;

import com.torlavel.social.data.local.AppDatabase;
import com.torlavel.social.data.local.dao.ConversationDao;
import com.torlavel.social.data.local.dao.ConversationHistoryCoverageDao;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class ConversationHistoryPageStore_Factory implements Factory<ConversationHistoryPageStore> {
  private final Supplier<AppDatabase> databaseProvider;

  private final Supplier<ConversationDao> conversationDaoProvider;

  private final Supplier<ConversationHistoryCoverageDao> coverageDaoProvider;

  private final Supplier<ConversationHistoryTasks> requestTasksProvider;

  public ConversationHistoryPageStore_Factory(Supplier<AppDatabase> databaseProvider,
      Supplier<ConversationDao> conversationDaoProvider,
      Supplier<ConversationHistoryCoverageDao> coverageDaoProvider,
      Supplier<ConversationHistoryTasks> requestTasksProvider) {
    this.databaseProvider = databaseProvider;
    this.conversationDaoProvider = conversationDaoProvider;
    this.coverageDaoProvider = coverageDaoProvider;
    this.requestTasksProvider = requestTasksProvider;
  }

  @Override
  public ConversationHistoryPageStore get() {
    // Suppliers are called left to right: database, conversation DAO, coverage DAO, then tasks. If
    // one of them throws, the later ones are not called and no store is built.
    return newInstance(databaseProvider.get(), conversationDaoProvider.get(), coverageDaoProvider.get(), requestTasksProvider.get());
  }

  public static ConversationHistoryPageStore_Factory create(
      Supplier<AppDatabase> databaseProvider, Supplier<ConversationDao> conversationDaoProvider,
      Supplier<ConversationHistoryCoverageDao> coverageDaoProvider,
      Supplier<ConversationHistoryTasks> requestTasksProvider) {
    return new ConversationHistoryPageStore_Factory(databaseProvider, conversationDaoProvider, coverageDaoProvider, requestTasksProvider);
  }

  /**
   * Takes already resolved dependencies, so code outside Dagger can build a store without
   * suppliers; the argument order mirrors the store constructor.
   */
  public static ConversationHistoryPageStore newInstance(AppDatabase database,
      ConversationDao conversationDao, ConversationHistoryCoverageDao coverageDao,
      ConversationHistoryTasks requestTasks) {
    return new ConversationHistoryPageStore(database, conversationDao, coverageDao, requestTasks);
  }
}
