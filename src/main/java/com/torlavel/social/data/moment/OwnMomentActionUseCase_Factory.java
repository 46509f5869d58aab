/*
 * Dagger factory that makes an OwnMomentActionUseCase from a gateway. get pulls a gateway from the
 * provider and delegates to newInstance, which can also be called directly with a gateway; create
 * wraps a provider.
 */
package com.torlavel.social.data.moment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OwnMomentActionUseCase_Factory implements Factory<OwnMomentActionUseCase> {
  private final Provider<OwnMomentActionGateway> gatewayProvider;

  public OwnMomentActionUseCase_Factory(Provider<OwnMomentActionGateway> gatewayProvider) {
    this.gatewayProvider = gatewayProvider;
  }

  @Override
  public OwnMomentActionUseCase get() {
    // The provider is asked again on every get, so each use case receives whatever the gateway
    // binding yields at that moment.
    return newInstance(gatewayProvider.get());
  }

  public static OwnMomentActionUseCase_Factory create(
      Provider<OwnMomentActionGateway> gatewayProvider) {
    return new OwnMomentActionUseCase_Factory(gatewayProvider);
  }

  public static OwnMomentActionUseCase newInstance(OwnMomentActionGateway gateway) {
    return new OwnMomentActionUseCase(gateway);
  }
}
