/*
 * Validates the parameters, then starts TLog once per plugin instance on a new background thread.
 * That thread reads the device id and log name prefix, configures and initializes TLogInitializer,
 * and attaches a monitor, an uploader and a message sender. It marks TLogState inited only after
 * all of those steps succeed. TLogState.updateUserNick forwards a nick only once that mark is set,
 * so calls made earlier are dropped rather than queued.
 */
package ha.adapter.plugins;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ha.adapter.Plugin;
import logprefix.NamePrefixHelper;
import pluginapi.AliHaParam;
import pluginapi.AliHaPlugin;
import utdid.UtdidHelper;
import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.monitor.DefaultTLogMonitorImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TLogPlugin implements AliHaPlugin {
    public AtomicBoolean enabling = new AtomicBoolean(false);

    @Override
    public final void init(final AliHaParam aliHaParam) {
        Application application = aliHaParam.application;
        final Context context = aliHaParam.context;
        final String appKey = aliHaParam.appKey;
        final String appId = aliHaParam.appId;
        final String appSecret = aliHaParam.appSecret;
        final String appVersion = aliHaParam.appVersion;
        final String userNick = aliHaParam.userNick;
        // appSecret must be non-empty. application, appId and userNick may be null and are passed
        // through as they are.
        if (context == null || appKey == null || appVersion == null || TextUtils.isEmpty(appSecret)) {
            Log.e("AliHaAdapter", "param is unlegal, tlog plugin start failure ");
            return;
        }
        // start to init
        if (enabling.compareAndSet(false, true)) {
            // Applied on the calling thread before the worker starts, so init() on the worker runs
            // with sync init turned off.
            TLogInitializer.getInstance().setInitSync(false);
            // run init in private thread.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    String utdid = UtdidHelper.getUtdid(context);
                    String namePrefix = NamePrefixHelper.getNamePrefix(context);
                    // A null prefix falls back to "DEFAULT", so the builder always gets a name.
                    if (namePrefix == null) {
                        namePrefix = "DEFAULT";
                    }
                    Log.i("AliHaAdapter", "init tlog, appKey is " + appKey + " appVersion is " + appVersion + " namePrefix is " + namePrefix);
                    try {
                        TLogInitializer.getInstance()
                                .builder(context, null, "logs", namePrefix, appKey, appVersion)
                                .setApplication(application).setSecurityKey(appSecret).setUserNick(userNick).setUtdid(utdid).setAppId(appId);
                        // set log file max size only when it is greater than 0 and lower than 100.
                        if (aliHaParam.tlogFileMaxSize < 100 && aliHaParam.tlogFileMaxSize > 0) {
                            // For example, 50 is applied, while 0 or 100 leave the initializer's
                            // own size in place.
                            TLogInitializer.getInstance().setLogFileMaxSize(aliHaParam.tlogFileMaxSize);
                        }
                        try {
                            // Isolated so that a failure here does not skip init().
                            TLogInitializer.getInstance().setNoCollectionDataType(aliHaParam.noCollectionDataType);
                        } catch (Throwable throwable) {
                            // ignore
                        }
                        // Called after all builder settings; the monitor, uploader and sender are
                        // attached only after it returns.
                        TLogInitializer.getInstance().init();

                        // 设置 TLog 监控回调
                        DefaultTLogMonitorImpl tLogMonitor = new DefaultTLogMonitorImpl();
                        TLogInitializer.getInstance().settLogMonitor(tLogMonitor);

                        // 设置 TLog uploader
                        TLogUploader tLogUploader = new TLogUploader();
                        TLogInitializer.getInstance().setLogUploader(tLogUploader);

                        // 设置 TLog 消息发送回调
                        TLogMessage tLogMessage = new TLogMessage();
                        TLogInitializer.getInstance().setMessageSender(tLogMessage);
                        // Skipped if any step above throws. enabling stays true in that case, so
                        // TLog is not retried and nick updates keep being ignored.
                        TLogState.markInited();
                    } catch (Exception e) {
                        Log.e("AliHaAdapter", "param is unlegal, tlog plugin start failure ", e);
                    }
                }
            }).start();
        }
    }

    @Override
    public String getName() {
        return Plugin.tlog.name();
    }

    public static final class TLogState {
        public static boolean inited = false;

        public static void markInited() {
            inited = true;
        }

        /**
         * Before a successful init the nick is dropped, so a caller must reapply it after init if
         * it changes early.
         */
        public static void updateUserNick(String userNick) {
            if (inited) {
                TLogInitializer.getInstance().updateUserNick(userNick);
            }
        }
    }
}
