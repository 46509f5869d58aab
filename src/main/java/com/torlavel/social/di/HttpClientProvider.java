package com.torlavel.social.di;

import com.google.android.gms.internal.mlkit_vision_common.Oou30070;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class HttpClientProvider implements u660eu5e73u81eau7b49u6cd5u5f3au53cbu548c.u3007O8<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return buildClient();
  }

  public static OkHttpClient buildClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    TimeUnit unit = TimeUnit.SECONDS;
    // Unlike the API client, this one adds no interceptor and sets no ping interval.
    OkHttpClient client = builder.connectTimeout(30L, unit).readTimeout(30L, unit).writeTimeout(30L, unit).build();
    Oou30070.ILil(client);
    return client;
  }
}
