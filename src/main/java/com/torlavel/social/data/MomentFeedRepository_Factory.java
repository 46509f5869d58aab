/*
 * Builds MomentFeedRepository instances for Dagger from four suppliers: the database, the remote
 * data source, the relationship projection store and the current-user-id provider. The constructor
 * stores the suppliers without reading them. get() reads each supplier once, in that order, and
 * passes the values to newInstance, which calls the repository constructor. create is a static
 * shorthand for the constructor.
 */
package com.torlavel.social.data;

import com.torlavel.social.data.conversation.ConversationCurrentUserIdProvider;
import com.torlavel.social.data.conversation.ConversationRelationshipProjectionStore;
import com.torlavel.social.data.local.AppDatabase;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class MomentFeedRepository_Factory implements Factory<MomentFeedRepository> {
  private final Supplier<AppDatabase> databaseProvider;

  private final Supplier<MomentFeedRemoteDataSource> remoteDataSourceProvider;

  private final Supplier<ConversationRelationshipProjectionStore> relationshipProjectionStoreProvider;

  private final Supplier<ConversationCurrentUserIdProvider> currentUserIdProvider;

  public MomentFeedRepository_Factory(Supplier<AppDatabase> databaseProvider,
      Supplier<MomentFeedRemoteDataSource> remoteDataSourceProvider,
      Supplier<ConversationRelationshipProjectionStore> relationshipProjectionStoreProvider,
      Supplier<ConversationCurrentUserIdProvider> currentUserIdProvider) {
    this.databaseProvider = databaseProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.relationshipProjectionStoreProvider = relationshipProjectionStoreProvider;
    this.currentUserIdProvider = currentUserIdProvider;
  }

  /**
   * Suppliers are read left to right on each call, and a fresh repository is built every time. The
   * dependencies themselves are whatever the suppliers return.
   */
  @Override
  public MomentFeedRepository get() {
    return newInstance(databaseProvider.get(), remoteDataSourceProvider.get(), relationshipProjectionStoreProvider.get(), currentUserIdProvider.get());
  }

  public static MomentFeedRepository_Factory create(
      Supplier<AppDatabase> databaseProvider, Supplier<MomentFeedRemoteDataSource> remoteDataSourceProvider, Supplier<ConversationRelationshipProjectionStore> relationshipProjectionStoreProvider, Supplier<ConversationCurrentUserIdProvider> currentUserIdProvider) {
    return new MomentFeedRepository_Factory(databaseProvider, remoteDataSourceProvider, relationshipProjectionStoreProvider, currentUserIdProvider);
  }

  /**
   * Static, so callers that already hold the four dependencies can build a repository without
   * suppliers. The argument order must match the repository constructor.
   */
  public static MomentFeedRepository newInstance(AppDatabase database,
      MomentFeedRemoteDataSource remoteDataSource,
      ConversationRelationshipProjectionStore relationshipProjectionStore,
      ConversationCurrentUserIdProvider currentUserIdProvider) {
    return new MomentFeedRepository(database, remoteDataSource, relationshipProjectionStore, currentUserIdProvider);
  }
}
