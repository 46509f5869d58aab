/*
 * Supplies RepositoryFourPersonConversationPeerSnapshotSource instances, each built around the
 * ConversationRepository that the one stored supplier returns when get() runs. Since newInstance
 * always calls the constructor, two get() calls give two separate source objects. Those objects
 * still share a repository if the supplier returns the same one.
 */
package com.torlavel.social.data.conversation;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class RepositoryFourPersonConversationPeerSnapshotSource_Factory implements Factory<RepositoryFourPersonConversationPeerSnapshotSource> {
  private final Supplier<ConversationRepository> repositoryProvider;

  public RepositoryFourPersonConversationPeerSnapshotSource_Factory(
      Supplier<ConversationRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RepositoryFourPersonConversationPeerSnapshotSource get() {
    // The repository is fetched here, on every call, not when the factory is constructed.
    return newInstance(repositoryProvider.get());
  }

  public static RepositoryFourPersonConversationPeerSnapshotSource_Factory create(
      Supplier<ConversationRepository> repositoryProvider) {
    return new RepositoryFourPersonConversationPeerSnapshotSource_Factory(repositoryProvider);
  }

  public static RepositoryFourPersonConversationPeerSnapshotSource newInstance(
      ConversationRepository repository) {
    return new RepositoryFourPersonConversationPeerSnapshotSource(repository);
  }
}
