/*
 * Supplies ConversationRelationshipProjectionStore instances built from the AppDatabase plus
 * CommonDao and UserDao. The three suppliers are held as given and resolved only inside get(), in
 * the order database, common DAO, user DAO. newInstance then calls the store constructor with the
 * same order.
 */
package com.torlavel.social.data.conversation;

import com.torlavel.social.data.local.AppDatabase;
import com.torlavel.social.data.local.dao.CommonDao;
import com.torlavel.social.data.local.dao.UserDao;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class ConversationRelationshipProjectionStore_Factory implements Factory<ConversationRelationshipProjectionStore> {
  /**
   * The database object is handed over alongside the two DAOs, which come from their own suppliers
   * rather than being taken from it in this factory.
   */
  private final Supplier<AppDatabase> databaseProvider;

  private final Supplier<CommonDao> commonDaoProvider;

  private final Supplier<UserDao> userDaoProvider;

  public ConversationRelationshipProjectionStore_Factory(Supplier<AppDatabase> databaseProvider,
      Supplier<CommonDao> commonDaoProvider, Supplier<UserDao> userDaoProvider) {
    this.databaseProvider = databaseProvider;
    this.commonDaoProvider = commonDaoProvider;
    this.userDaoProvider = userDaoProvider;
  }

  @Override
  public ConversationRelationshipProjectionStore get() {
    // If any supplier throws, the suppliers after it are not called and no store is returned.
    return newInstance(databaseProvider.get(), commonDaoProvider.get(), userDaoProvider.get());
  }

  public static ConversationRelationshipProjectionStore_Factory create(
      Supplier<AppDatabase> databaseProvider, Supplier<CommonDao> commonDaoProvider,
      Supplier<UserDao> userDaoProvider) {
    return new ConversationRelationshipProjectionStore_Factory(databaseProvider, commonDaoProvider, userDaoProvider);
  }

  public static ConversationRelationshipProjectionStore newInstance(AppDatabase database,
      CommonDao commonDao, UserDao userDao) {
    return new ConversationRelationshipProjectionStore(database, commonDao, userDao);
  }
}
