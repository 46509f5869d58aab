/*
 * Builds SocialAccountScopedWriter instances for Dagger from suppliers of the database, the user
 * DAO and the account cleanup barrier. The constructor only stores the suppliers. get() pulls one
 * value from each, in field order, and hands them to newInstance, which calls the writer's
 * constructor.
 */
package com.torlavel.social.data;

import com.torlavel.social.account.SocialAccountCleanupBarrier;
import com.torlavel.social.data.local.AppDatabase;
import com.torlavel.social.data.local.dao.UserDao;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class SocialAccountScopedWriter_Factory implements Factory<SocialAccountScopedWriter> {
  private final Supplier<AppDatabase> databaseProvider;

  private final Supplier<UserDao> userDaoProvider;

  private final Supplier<SocialAccountCleanupBarrier> accountCleanupBarrierProvider;

  public SocialAccountScopedWriter_Factory(Supplier<AppDatabase> databaseProvider,
      Supplier<UserDao> userDaoProvider,
      Supplier<SocialAccountCleanupBarrier> accountCleanupBarrierProvider) {
    this.databaseProvider = databaseProvider;
    this.userDaoProvider = userDaoProvider;
    this.accountCleanupBarrierProvider = accountCleanupBarrierProvider;
  }

  /**
   * Nothing is cached here, so every call yields a new writer and two calls never return the same
   * object.
   */
  @Override
  public SocialAccountScopedWriter get() {
    return newInstance(databaseProvider.get(), userDaoProvider.get(), accountCleanupBarrierProvider.get());
  }

  public static SocialAccountScopedWriter_Factory create(Supplier<AppDatabase> databaseProvider,
      Supplier<UserDao> userDaoProvider,
      Supplier<SocialAccountCleanupBarrier> accountCleanupBarrierProvider) {
    return new SocialAccountScopedWriter_Factory(databaseProvider, userDaoProvider, accountCleanupBarrierProvider);
  }

  /**
   * Can be called directly with dependencies already in hand, bypassing the suppliers entirely.
   */
  public static SocialAccountScopedWriter newInstance(AppDatabase database, UserDao userDao,
      SocialAccountCleanupBarrier accountCleanupBarrier) {
    return new SocialAccountScopedWriter(database, userDao, accountCleanupBarrier);
  }
}
