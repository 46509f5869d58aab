/*
 * Creates NotificationDetailRepository objects that combine the local AppDatabase, a remote source
 * for notification details and a MomentReconcileGate. Each get() asks all three suppliers for a
 * value, in field order, and builds a new repository through newInstance, so the factory holds no
 * repository state. Whether repositories built here share one gate or one database depends only on
 * the suppliers given to create or to the constructor.
 */
package com.torlavel.social.data.interaction;

import com.torlavel.social.data.local.AppDatabase;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class NotificationDetailRepository_Factory implements Factory<NotificationDetailRepository> {
  private final Supplier<AppDatabase> databaseProvider;

  /**
   * The field is typed as NotificationDetailRemoteDataSource, so whoever builds the supplier
   * chooses the concrete type.
   */
  private final Supplier<NotificationDetailRemoteDataSource> remoteDataSourceProvider;

  private final Supplier<MomentReconcileGate> momentReconcileGateProvider;

  public NotificationDetailRepository_Factory(Supplier<AppDatabase> databaseProvider,
      Supplier<NotificationDetailRemoteDataSource> remoteDataSourceProvider,
      Supplier<MomentReconcileGate> momentReconcileGateProvider) {
    this.databaseProvider = databaseProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.momentReconcileGateProvider = momentReconcileGateProvider;
  }

  @Override
  public NotificationDetailRepository get() {
    return newInstance(databaseProvider.get(), remoteDataSourceProvider.get(), momentReconcileGateProvider.get());
  }

  public static NotificationDetailRepository_Factory create(
      Supplier<AppDatabase> databaseProvider,
      Supplier<NotificationDetailRemoteDataSource> remoteDataSourceProvider,
      Supplier<MomentReconcileGate> momentReconcileGateProvider) {
    return new NotificationDetailRepository_Factory(databaseProvider, remoteDataSourceProvider, momentReconcileGateProvider);
  }

  public static NotificationDetailRepository newInstance(AppDatabase database,
      NotificationDetailRemoteDataSource remoteDataSource,
      MomentReconcileGate momentReconcileGate) {
    return new NotificationDetailRepository(database, remoteDataSource, momentReconcileGate);
  }
}
