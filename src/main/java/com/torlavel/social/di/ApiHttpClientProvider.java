/*
 * Supplies an OkHttp client that runs requests through a HeadInterceptor, with 30-second read and
 * write timeouts and a 20-second ping interval. Each get builds a new client.
 */
package com.torlavel.social.di;

import com.android.basiclib.utils.interceptor.HeadInterceptor;
import dagger.internal.Preconditions;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import dagger.internal.Factory;

public final class ApiHttpClientProvider implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return buildClient();
  }

  public static OkHttpClient buildClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new HeadInterceptor());
    TimeUnit unit = TimeUnit.SECONDS;
    // The connect timeout stays at OkHttp's default; pingInterval applies to HTTP/2 and web-socket
    // connections.
    OkHttpClient client = builder.readTimeout(30L, unit).writeTimeout(30L, unit).pingInterval(20L, unit).build();
    Preconditions.checkNotNullFromProvides(client);
    return client;
  }
}
