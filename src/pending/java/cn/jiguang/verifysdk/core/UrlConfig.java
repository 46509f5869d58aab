/*
 * Supplies the service URLs. When customEnabled is true each getter builds on the configured
 * baseUrl, otherwise on the fixed default host, appending a path per endpoint. Both fields are
 * static, so one setting applies to every caller.
 */
package cn.jiguang.verifysdk.core;

import androidx.camera.camera2.internal.u3007o0u3007o0;

/**
 * DESC : 配置url
 */
public class UrlConfig {


    /**
     * When true, every getter uses baseUrl in place of the default host.
     */
    private static boolean customEnabled;
    private static String baseUrl;

    /**
     * 获取verify-config的url
     */
    public static String getVerifyConfigUrl() {
        if (customEnabled) {
            StringBuilder builder = new StringBuilder();
            // Hands a fresh builder, baseUrl and the path to u3007o0u3007o0.ILil and returns what
            // it gives back.
            return u3007o0u3007o0.ILil(
                    builder,
                    baseUrl,
                    "/config/ver/v5/android"
            );
        } else {
            return "https://sdk.verification.jiguang.cn" + "/config/ver/v5/android";
        }
    }

    /**
     * 获取baseurl
     */
    public static String getBaseUrl() {
        if (customEnabled) {
            return baseUrl;
        } else {
            return "https://sdk.verification.jiguang.cn";
        }
    }

    /**
     * 获取IP的url
     */
    public static String getIpUrl() {
        if (customEnabled) {
            StringBuilder builder = new StringBuilder();
            // Same call as in getVerifyConfigUrl, with the IP path.
            return u3007o0u3007o0.ILil(
                    builder,
                    baseUrl,
                    "/ip/android"
            );
        } else {
            return "https://sdk.verification.jiguang.cn" + "/ip/android";
        }
    }


}
