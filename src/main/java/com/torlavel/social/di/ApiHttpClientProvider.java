package com.torlavel.social.di;

import com.android.basiclib.utils.interceptor.HeadInterceptor;
import com.google.android.gms.internal.mlkit_vision_common.Oou30070;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class ApiHttpClientProvider implements u660eu5e73u81eau7b49u6cd5u5f3au53cbu548c.u3007O8<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return buildClient();
  }

  public static OkHttpClient buildClient() {
    // HeadInterceptor is added first, so every request made by this client passes through it.
    OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new HeadInterceptor());
    TimeUnit unit = TimeUnit.SECONDS;
    // A 20 second ping interval keeps long-lived connections alive. No connect timeout is set
    // here, so the builder default applies.
    OkHttpClient client = builder.readTimeout(30L, unit).writeTimeout(30L, unit).pingInterval(20L, unit).build();
    Oou30070.ILil(client);
    return client;
  }
}
