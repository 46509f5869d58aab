/*
 * Builds SocialNotificationDetailRemoteDataSource objects from a single Android Context supplier.
 * get() reads the supplier once per call and passes the Context to newInstance, which constructs a
 * new data source each time. create is a static shortcut for the constructor.
 */
package com.torlavel.social.data.interaction;

import android.content.Context;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class SocialNotificationDetailRemoteDataSource_Factory implements Factory<SocialNotificationDetailRemoteDataSource> {
  private final Supplier<Context> contextProvider;

  public SocialNotificationDetailRemoteDataSource_Factory(Supplier<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SocialNotificationDetailRemoteDataSource get() {
    // The factory stores no Context and requests one on every call, so the supplier decides which
    // Context each data source receives.
    return newInstance(contextProvider.get());
  }

  public static SocialNotificationDetailRemoteDataSource_Factory create(
      Supplier<Context> contextProvider) {
    return new SocialNotificationDetailRemoteDataSource_Factory(contextProvider);
  }

  public static SocialNotificationDetailRemoteDataSource newInstance(Context context) {
    return new SocialNotificationDetailRemoteDataSource(context);
  }
}
