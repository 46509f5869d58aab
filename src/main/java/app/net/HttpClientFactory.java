/*
 * Builds a new OkHttpClient on each call with a 30-second connect timeout, TLS sockets from an
 * SSLContext backed by DefaultTrustManager, and DefaultHostnameVerifier for host checks.
 */
package app.net;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class HttpClientFactory {
    public static OkHttpClient getHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS);

        // 配置 SSL
        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            trustManager = new DefaultTrustManager();
            // The same trust manager goes into the context here and to OkHttp below, so the socket
            // factory and OkHttp's own certificate handling agree.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure, including the trust manager constructor's IllegalStateException, is
            // rethrown unchecked, so no client is returned.
            throw new RuntimeException(e);
        }

        // 配置 builder
        builder.sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(new DefaultHostnameVerifier());

        return builder.build();
    }
}
