package com.torlavel.social.data.moment;

import u660eu5e73u81eau7b49u6cd5u5f3au53cbu548c.u3007O8;

import tasks.api.O8u3007oO8u300788;

public final class OwnMomentActionUseCase_Factory implements u3007O8<OwnMomentActionUseCase> {
  private final O8u3007oO8u300788<OwnMomentActionGateway> gatewayProvider;

  public OwnMomentActionUseCase_Factory(O8u3007oO8u300788<OwnMomentActionGateway> gatewayProvider) {
    this.gatewayProvider = gatewayProvider;
  }

  @Override
  public OwnMomentActionUseCase get() {
    // Each call asks the provider for a gateway and builds a new use case, so nothing is cached
    // here.
    return newInstance(gatewayProvider.get());
  }

  public static OwnMomentActionUseCase_Factory create(
      O8u3007oO8u300788<OwnMomentActionGateway> gatewayProvider) {
    return new OwnMomentActionUseCase_Factory(gatewayProvider);
  }

  /**
   * Static entry point that builds a use case directly from a gateway without going through a
   * provider.
   */
  public static OwnMomentActionUseCase newInstance(OwnMomentActionGateway gateway) {
    return new OwnMomentActionUseCase(gateway);
  }
}
