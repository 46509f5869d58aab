/*
 * Wires a DiscoverRecommendationCacheStore to the app database, an account-scoped writer and the
 * conversation relationship projection store, the last of which comes from the conversation
 * package. get() resolves the three suppliers in that order and passes the results to newInstance,
 * so every call builds a new cache store. Whether those stores share one database or writer
 * depends only on what the suppliers return. The factory keeps nothing but the three final
 * supplier fields.
 */
package com.torlavel.social.data.discover;

import com.torlavel.social.data.SocialAccountScopedWriter;
import com.torlavel.social.data.conversation.ConversationRelationshipProjectionStore;
import com.torlavel.social.data.local.AppDatabase;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class DiscoverRecommendationCacheStore_Factory implements Factory<DiscoverRecommendationCacheStore> {
  private final Supplier<AppDatabase> databaseProvider;

  private final Supplier<SocialAccountScopedWriter> accountScopedWriterProvider;

  private final Supplier<ConversationRelationshipProjectionStore> relationshipProjectionStoreProvider;

  public DiscoverRecommendationCacheStore_Factory(Supplier<AppDatabase> databaseProvider,
      Supplier<SocialAccountScopedWriter> accountScopedWriterProvider,
      Supplier<ConversationRelationshipProjectionStore> relationshipProjectionStoreProvider) {
    this.databaseProvider = databaseProvider;
    this.accountScopedWriterProvider = accountScopedWriterProvider;
    this.relationshipProjectionStoreProvider = relationshipProjectionStoreProvider;
  }

  @Override
  public DiscoverRecommendationCacheStore get() {
    // Supplier order matches the constructor's parameter order. The three parameter types differ,
    // so a swapped argument fails to compile instead of producing the wrong wiring.
    return newInstance(databaseProvider.get(), accountScopedWriterProvider.get(), relationshipProjectionStoreProvider.get());
  }

  public static DiscoverRecommendationCacheStore_Factory create(
      Supplier<AppDatabase> databaseProvider,
      Supplier<SocialAccountScopedWriter> accountScopedWriterProvider,
      Supplier<ConversationRelationshipProjectionStore> relationshipProjectionStoreProvider) {
    return new DiscoverRecommendationCacheStore_Factory(databaseProvider, accountScopedWriterProvider, relationshipProjectionStoreProvider);
  }

  public static DiscoverRecommendationCacheStore newInstance(AppDatabase database,
      SocialAccountScopedWriter accountScopedWriter,
      ConversationRelationshipProjectionStore relationshipProjectionStore) {
    // Performs no checks on its arguments, so any null passed in reaches the
    // DiscoverRecommendationCacheStore constructor unchanged.
    return new DiscoverRecommendationCacheStore(database, accountScopedWriter, relationshipProjectionStore);
  }
}
