/*
 * Supplies a plain OkHttp client with no interceptors and 30-second connect, read and write
 * timeouts; each get builds a new one.
 */
package com.torlavel.social.di;

import dagger.internal.Preconditions;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import dagger.internal.Factory;

public final class HttpClientProvider implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return buildClient();
  }

  public static OkHttpClient buildClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    TimeUnit unit = TimeUnit.SECONDS;
    OkHttpClient client = builder.connectTimeout(30L, unit).readTimeout(30L, unit).writeTimeout(30L, unit).build();
    // Enforces Dagger's rule that provided values are non-null.
    Preconditions.checkNotNullFromProvides(client);
    return client;
  }
}
