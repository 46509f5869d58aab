/*
 * Builds SocialMomentFeedRemoteDataSource instances for Dagger from one Context supplier. get()
 * reads the context and passes it through newInstance to the constructor, producing a new object
 * on each call.
 */
package com.torlavel.social.data;

import android.content.Context;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class SocialMomentFeedRemoteDataSource_Factory implements Factory<SocialMomentFeedRemoteDataSource> {
  private final Supplier<Context> contextProvider;

  public SocialMomentFeedRemoteDataSource_Factory(Supplier<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * The context is read from the supplier on every call, not captured at construction.
   */
  @Override
  public SocialMomentFeedRemoteDataSource get() {
    return newInstance(contextProvider.get());
  }

  public static SocialMomentFeedRemoteDataSource_Factory create(
      Supplier<Context> contextProvider) {
    return new SocialMomentFeedRemoteDataSource_Factory(contextProvider);
  }

  public static SocialMomentFeedRemoteDataSource newInstance(Context context) {
    return new SocialMomentFeedRemoteDataSource(context);
  }
}
