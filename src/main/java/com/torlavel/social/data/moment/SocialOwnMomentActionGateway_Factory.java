/*
 * Dagger factory that makes a SocialOwnMomentActionGateway around a SocialRepository. get pulls
 * the repository from its provider and hands it to newInstance. create wraps a provider;
 * newInstance skips the provider when a repository is already at hand.
 */
package com.torlavel.social.data.moment;

import com.torlavel.social.data.SocialRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SocialOwnMomentActionGateway_Factory implements Factory<SocialOwnMomentActionGateway> {
  private final Provider<SocialRepository> repositoryProvider;

  public SocialOwnMomentActionGateway_Factory(
      Provider<SocialRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SocialOwnMomentActionGateway get() {
    // The repository provider is queried on each call rather than cached in this factory.
    return newInstance(repositoryProvider.get());
  }

  public static SocialOwnMomentActionGateway_Factory create(
      Provider<SocialRepository> repositoryProvider) {
    return new SocialOwnMomentActionGateway_Factory(repositoryProvider);
  }

  public static SocialOwnMomentActionGateway newInstance(SocialRepository repository) {
    return new SocialOwnMomentActionGateway(repository);
  }
}
