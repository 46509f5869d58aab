/*
 * Creates ConversationRelationshipProjectionCoordinator from a
 * ConversationRelationshipProjectionStore and a kotlinx CoroutineScope. create and the constructor
 * only record the two suppliers. get() resolves the store, then the scope, and passes both to
 * newInstance, which calls the coordinator's constructor.
 */
package com.torlavel.social.data.conversation;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class ConversationRelationshipProjectionCoordinator_Factory implements Factory<ConversationRelationshipProjectionCoordinator> {
  private final Supplier<ConversationRelationshipProjectionStore> storeProvider;

  /**
   * The type is the plain CoroutineScope, so which scope arrives depends entirely on the binding
   * chosen in the graph.
   */
  private final Supplier<CoroutineScope> scopeProvider;

  public ConversationRelationshipProjectionCoordinator_Factory(
      Supplier<ConversationRelationshipProjectionStore> storeProvider,
      Supplier<CoroutineScope> scopeProvider) {
    this.storeProvider = storeProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ConversationRelationshipProjectionCoordinator get() {
    return newInstance(storeProvider.get(), scopeProvider.get());
  }

  public static ConversationRelationshipProjectionCoordinator_Factory create(
      Supplier<ConversationRelationshipProjectionStore> storeProvider,
      Supplier<CoroutineScope> scopeProvider) {
    return new ConversationRelationshipProjectionCoordinator_Factory(storeProvider, scopeProvider);
  }

  public static ConversationRelationshipProjectionCoordinator newInstance(
      ConversationRelationshipProjectionStore store, CoroutineScope scope) {
    return new ConversationRelationshipProjectionCoordinator(store, scope);
  }
}
