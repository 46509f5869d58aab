package com.torlavel.social.data.moment;

import com.torlavel.social.data.SocialRepository;

import u660eu5e73u81eau7b49u6cd5u5f3au53cbu548c.u3007O8;

import tasks.api.O8u3007oO8u300788;

public final class SocialOwnMomentActionGateway_Factory implements u3007O8<SocialOwnMomentActionGateway> {
  private final O8u3007oO8u300788<SocialRepository> repositoryProvider;

  public SocialOwnMomentActionGateway_Factory(
      O8u3007oO8u300788<SocialRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SocialOwnMomentActionGateway get() {
    // The repository is fetched from the provider on every get, and each call returns a new
    // gateway.
    return newInstance(repositoryProvider.get());
  }

  /**
   * Wraps the given provider in a new factory. The repository is resolved only when get is called.
   */
  public static SocialOwnMomentActionGateway_Factory create(
      O8u3007oO8u300788<SocialRepository> repositoryProvider) {
    return new SocialOwnMomentActionGateway_Factory(repositoryProvider);
  }

  public static SocialOwnMomentActionGateway newInstance(SocialRepository repository) {
    return new SocialOwnMomentActionGateway(repository);
  }
}
