/*
 * Builds ConversationShareIngressCoordinator from the conversation repository and an application
 * CoroutineScope. Both suppliers are stored untouched and resolved in get(), repository first,
 * then scope, before newInstance calls the coordinator constructor.
 */
package com.torlavel.social.data.conversation;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class ConversationShareIngressCoordinator_Factory implements Factory<ConversationShareIngressCoordinator> {
  /**
   * When this supplier comes from ConversationRepository_Factory, each resolution runs that
   * factory's get() and its ten supplier lookups.
   */
  private final Supplier<ConversationRepository> repositoryProvider;

  private final Supplier<CoroutineScope> applicationScopeProvider;

  public ConversationShareIngressCoordinator_Factory(Supplier<ConversationRepository> repositoryProvider,
      Supplier<CoroutineScope> applicationScopeProvider) {
    this.repositoryProvider = repositoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ConversationShareIngressCoordinator get() {
    // A new coordinator is returned on every call; any sharing of instances has to come from
    // scoping in the graph, not from this factory.
    return newInstance(repositoryProvider.get(), applicationScopeProvider.get());
  }

  public static ConversationShareIngressCoordinator_Factory create(
      Supplier<ConversationRepository> repositoryProvider,
      Supplier<CoroutineScope> applicationScopeProvider) {
    return new ConversationShareIngressCoordinator_Factory(repositoryProvider, applicationScopeProvider);
  }

  public static ConversationShareIngressCoordinator newInstance(
      ConversationRepository repository, CoroutineScope applicationScope) {
    return new ConversationShareIngressCoordinator(repository, applicationScope);
  }
}
