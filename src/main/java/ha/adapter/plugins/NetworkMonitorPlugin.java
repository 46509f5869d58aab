/*
 * Starts the network monitor once, but only when an application or context, appId, appKey,
 * appSecret and appVersion are present and a non-empty RSA key was already given through
 * setRsaPublishKey. Otherwise init logs a warning and does nothing. NetworkMonitorState.host is
 * read while the config is built, so it must be assigned before init runs.
 * NetworkMonitorState.inited becomes true only after the manager's init returns without throwing.
 */
package ha.adapter.plugins;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ha.adapter.Plugin;
import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManager;
import pluginapi.AliHaParam;
import pluginapi.AliHaPlugin;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NetworkMonitorPlugin implements AliHaPlugin {
    public AtomicBoolean enabling = new AtomicBoolean(false);
    public String mRsaPublishKey;

    @Override
    public final void init(AliHaParam aliHaParam) {
        Application application = aliHaParam.application;
        Context context = aliHaParam.context;
        String appId = aliHaParam.appId;
        String appKey = aliHaParam.appKey;
        String appVersion = aliHaParam.appVersion;
        String channel = aliHaParam.channel;
        String userNick = aliHaParam.userNick;
        String appSecret = aliHaParam.appSecret;
        if ((application != null || context != null) && appId != null && appKey != null && appSecret != null && appVersion != null && !TextUtils.isEmpty(this.mRsaPublishKey)) {
            // Only the first caller that gets past the checks proceeds. The flag is never reset,
            // so after a failed attempt later calls do not retry.
            if (this.enabling.compareAndSet(false, true)) {
                try {
                    NetworkMonitorManager.Config config =
                            ((((((new NetworkMonitorManager.Config()).context(aliHaParam.application))
                                    .appId(appId)).appKey(appKey)).appSecret(appSecret)).appVersion(appVersion))
                                    .host(NetworkMonitorState.host).channel(channel).rsaPublicKey(this.mRsaPublishKey)
                                    .userNick(userNick);
                    // Wrapped on its own so that a failure here leaves the rest of the config
                    // usable and init still runs.
                    try {
                        config.setNoCollectionDataType(aliHaParam.noCollectionDataType);
                    } catch (Throwable throwable) {
                        // ignore
                    }

                    NetworkMonitorManager.getInstance().init(config);
                    // Reached only if the manager's init did not throw, so a failure leaves inited
                    // false.
                    NetworkMonitorState.inited = true;
                } catch (Throwable e) {
                    Log.w("AliHaAdapter", "init networkmonitor failed. ", e);
                }
            }
        } else {
            Log.w("AliHaAdapter", "param is unlegal, networkmonitor plugin start failure ");
        }
    }

    @Override
    public String getName() {
        return Plugin.networkmonitor.name();
    }

    public void setRsaPublishKey(String rsaKey) {
        this.mRsaPublishKey = rsaKey;
    }

    /**
     * Static state shared across the process: host feeds the config built in init, and inited
     * records success.
     */
    public static final class NetworkMonitorState {
        public static boolean inited;
        public static String host;
    }
}
