// Stand-in for Alibaba's network monitor (com.alibaba.sdk.android.networkmonitor). Network
// monitoring is not rebuilt: init keeps the configuration and collects nothing.
package com.alibaba.sdk.android.networkmonitor;

import android.content.Context;

public final class NetworkMonitorManager {
    private static final NetworkMonitorManager INSTANCE = new NetworkMonitorManager();
    private Config config;

    private NetworkMonitorManager() {
    }

    public static NetworkMonitorManager getInstance() {
        return INSTANCE;
    }

    public void init(Config config) {
        this.config = config;
    }

    public static final class Config {
        Context context;
        String appId;
        String appKey;
        String appSecret;
        String appVersion;
        String host;
        String channel;
        String rsaPublicKey;
        String userNick;
        int noCollectionDataType;

        public Config context(Context context) {
            this.context = context;
            return this;
        }

        public Config appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Config appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Config appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Config appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Config host(String host) {
            this.host = host;
            return this;
        }

        public Config channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Config rsaPublicKey(String rsaPublicKey) {
            this.rsaPublicKey = rsaPublicKey;
            return this;
        }

        public Config userNick(String userNick) {
            this.userNick = userNick;
            return this;
        }

        public void setNoCollectionDataType(int noCollectionDataType) {
            this.noCollectionDataType = noCollectionDataType;
        }
    }
}
