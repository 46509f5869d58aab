/*
 * Starts the HA plugins from APM options. create builds an ApiKey from ApmOptions, adds plugins to
 * the shared ChatState list, applies the debug flag, validates the key, then configures and starts
 * each listed plugin through PluginManager. When validation fails, all plugin start-up is skipped,
 * but the method still subscribes to UserNick events and returns a monitor. handleUserNick pushes
 * a new user nick to each holder that keeps one. State lives in singletons such as ChatState,
 * SenderRegistry and PluginManager, so a second create works on whatever the first left behind.
 */
package com.aliyun.emas.apm.performance;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.camera.camera2.internal.u3007o0u3007o0;

import com.alibaba.ha.adapter.Plugin;
import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManager;
import com.aliyun.emas.apm.ApmContext;
import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.events.Event;
import com.aliyun.emas.apm.events.Subscriber;
import com.aliyun.emas.apm.user.UserNick;
import com.taobao.monitor.adapter.SimpleApmInitiator;

import java.util.ArrayList;
import java.util.List;

import ha.adapter.apm.ApmAvailability;
import ha.adapter.config.HaConfig;
import ha.adapter.config.PluginEntry;
import ha.adapter.factory.PluginFactory;
import ha.adapter.foreground.ForegroundCallbacks;
import ha.adapter.lifecycle.ActivityCallbacks;
import ha.adapter.manager.PluginManager;
import ha.adapter.plugins.CrashReporterPlugin;
import ha.adapter.plugins.NetworkMonitorPlugin;
import ha.adapter.plugins.UserNickPlugin;
import ha.adapter.sender.SenderRegistry;
import ha.adapter.tlog.TLogSettings;
import ha.chat.ApiKey;
import ha.chat.ChatState;
import ha.subscribe.UserNickSubscriber;
import ha.user.UserNickHelper;
import app.appstatus.AppStatusMonitor;

/**
 * 根据 APM 配置启动 HA 插件
 */
public class PerformanceMonitor {

    private PerformanceMonitor() {

    }


    /**
     * Entry point for a UserNick event. The payload must be a UserNick, because updateUserNick2
     * casts it.
     */
    public static void handleUserNick(Event event) {
        updateUserNick2(event);
    }

    public static PerformanceMonitor create(ApmContext apmContext, Subscriber subscriber) {
        ApiKey apiKey = buildConfig(apmContext.getOptions());
        ChatState state = ChatState.getInstance();
        // Only apm is in this array, so the loop adds apm and then networkmonitor through the apm
        // branch.
        Plugin[] plugins = new Plugin[]{ Plugin.apm } ;
        for (Plugin plugin : plugins) {
            if (plugin != null) {
                // The contains checks keep ChatState.plugins free of duplicates across repeated
                // create calls.
                if (!state.plugins.contains(plugin)) {
                    Log.w("AliHaAdapter","plugin add to list success, plugin name is " + plugin.name());
                    state.plugins.add(plugin);
                    if(Plugin.crashreporter.equals(plugin)){
                        if(!state.plugins.contains(Plugin.olympic)){
                            state.plugins.add(Plugin.olympic);
                        }
                        if(!state.plugins.contains( Plugin.watch)){
                            state.plugins.add( Plugin.watch);
                        }
                    }
                    if(plugin.equals( Plugin.apm)){
                        if(!state.plugins.contains( Plugin.networkmonitor)){
                            state.plugins.add( Plugin.networkmonitor);
                        }
                    }
                }
            }
        }

        ChatState debugState = ChatState.getInstance();
        // The debug flag goes to TLogSettings, to SimpleApmInitiator only when
        // ApmAvailability.isValid, and to ChatState.mOpenDebug.
        Boolean isDebuggable = apmContext.getOptions().isOpenDebug();
        TLogSettings.setDebug(isDebuggable);
        if (ApmAvailability.isValid) {
            SimpleApmInitiator.setDebug(isDebuggable);
        }
        debugState.mOpenDebug = isDebuggable;

        ChatState startState = ChatState.getInstance();
        boolean configValid;
        // The checks run in order and stop at the first failure: null key, null application, null
        // context, then appKey, appSecret and appVersion must all be non-null. If tlog is listed,
        // a non-empty rsaPublicKey is also required. Only success stores the context in ChatState.
        if (apiKey == null) {
            Log.e("AliHaAdapter", "config is null ");
            configValid = false;
        } else if (apiKey.application == null) {
            Log.e("AliHaAdapter", "application is null ");
            configValid = false;
        } else if (apiKey.context == null) {
            Log.e("AliHaAdapter", "context is null ");
            configValid = false;
        } else if (apiKey.appKey != null && apiKey.appSecret != null && apiKey.appVersion != null) {
            if (startState.plugins.contains(Plugin.tlog) && TextUtils.isEmpty(apiKey.rsaPublicKey)) {
                Log.e("AliHaAdapter", "rsaPublicKey is empty ");
                configValid = false;
            } else {
                startState.context = apiKey.context;
                configValid = true;
            }
        } else {
            // The secret is logged as ****** unless it is null.
            Log.e("AliHaAdapter",
                    "config is unlegal, ha plugin start failure  appKey is " + apiKey.appKey + " appVersion is "
                    + apiKey.appVersion + " appSecret is " + (apiKey.appSecret == null ? "null" : "******"));
            configValid = false;
        }

        if (configValid) {
            Application application = apiKey.application;
            // compareAndSet limits the lifecycle callback registration to the first create that
            // gets this far, even if create runs again.
            if (startState.preStarted.compareAndSet(false, true)) {
                if (application != null) {
                    application.registerActivityLifecycleCallbacks(ActivityCallbacks.getInstance());
                }
                application.registerActivityLifecycleCallbacks(new ForegroundCallbacks());
            }
            HaConfig params = new HaConfig();
            params.application = apiKey.application;
            params.context = apiKey.context;
            params.appKey = apiKey.appKey;
            params.appSecret = apiKey.appSecret;
            // appId is appKey plus a platform suffix. buildConfig always sets isAliyunos to FALSE,
            // so the @android suffix is used.
            if (apiKey.isAliyunos) {
                params.appId = u3007o0u3007o0.ILil(new StringBuilder(), params.appKey, "@aliyunos");
            } else {
                params.appId = u3007o0u3007o0.ILil(new StringBuilder(), params.appKey, "@android");
            }
            params.appVersion = apiKey.appVersion;
            params.channel = apiKey.channel;
            params.userNick = apiKey.userNick;
            params.initAsync = apiKey.initAsync;
            params.tlogFileMaxSize = apiKey.tlogFileMaxSize;
            params.noCollectionDataType = apiKey.noCollectionDataType;
            params.enableInterceptNotMainThreadException = apiKey.enableInterceptNotMainThreadException;
            try {
                // With crashreporter listed, the crash reporter plugin is started here. Otherwise
                // the send service is filled directly from params and logged.
                if (startState.plugins.contains(Plugin.crashreporter)) {
                    CrashReporterPlugin crashReporterPlugin = new CrashReporterPlugin();
                    PluginManager.startPlugin(params, crashReporterPlugin);
                } else {
                    SenderRegistry sender = SenderRegistry.getInstance();
                    sender.context = params.context;
                    sender.appId = params.appId;
                    sender.appKey = params.appKey;
                    sender.appVersion = params.appVersion;
                    sender.channel = params.channel;
                    sender.userNick = params.userNick;
                    SenderRegistry.getInstance().appSecret = params.appSecret;
                    Log.i("AliHaAdapter",
                            "init send service success, appId is " + params.appId + " appKey is " + params.appKey
                            + " appVersion is " + params.appVersion + " channel is " + params.channel + " userNick is "
                            + params.userNick);
                }
                // This runs after either branch, so the excluded data types are set whichever
                // sender path was taken.
                SenderRegistry.getInstance().setNoCollectionDataType(params.noCollectionDataType);
                // Entries are added in a fixed order (ut, tlog, watch, apm, networkmonitor,
                // olympic), and all of them are started afterwards by iterating
                // PluginManager.plugins.
                if (startState.plugins.contains(Plugin.ut)) {
                    PluginEntry entry = PluginFactory.create(Plugin.ut);
                    PluginManager.getInstance().addPlugin(entry);
                }
                if (startState.plugins.contains(Plugin.tlog)) {
                    PluginEntry entry = PluginFactory.create(Plugin.tlog);
                    PluginManager.getInstance().addPlugin(entry);
                    TLogSettings.setRsaPublicKey(apiKey.rsaPublicKey);
                }
                if (startState.plugins.contains(Plugin.watch)) {
                    PluginEntry entry = PluginFactory.create(Plugin.watch);
                    PluginManager.getInstance().addPlugin(entry);
                }
                if (startState.plugins.contains(Plugin.apm)) {
                    PluginEntry entry = PluginFactory.create(Plugin.apm);
                    PluginManager.getInstance().addPlugin(entry);
                }
                if (startState.plugins.contains(Plugin.networkmonitor)) {
                    PluginEntry entry = PluginFactory.create(Plugin.networkmonitor);
                    // The network monitor gets the same RSA public key before it is added and
                    // started.
                    if (entry instanceof NetworkMonitorPlugin) {
                        ((NetworkMonitorPlugin) entry).setRsaPublishKey(apiKey.rsaPublicKey);
                    }
                    PluginManager.getInstance().addPlugin(entry);
                }
                if (startState.plugins.contains(Plugin.olympic)) {
                    PluginEntry entry = PluginFactory.create(Plugin.olympic);
                    PluginManager.getInstance().addPlugin(entry);
                }
                // Each registered entry is started with the same params. The cast expects plugins
                // to be an ArrayList.
                for (PluginEntry entry : (ArrayList<PluginEntry>) PluginManager.getInstance().plugins) {
                    PluginManager.startPlugin(params, entry);
                }
                params.application.registerActivityLifecycleCallbacks(new AppStatusMonitor());
                // onStarted runs only if every step above completed without throwing. Any
                // exception is logged, and start-up stops at that point.
                startState.onStarted(apiKey);
            } catch (Exception e) {
                Log.e("AliHaAdapter", "start plugin error ", e);
            }
        }


        // The subscription happens whether or not the config was valid, so UserNickSubscriber
        // receives user nick events in both cases.
        subscriber.subscribe( UserNick.class, new UserNickSubscriber());

        return new PerformanceMonitor();
    }



    /**
     * Sets the nick in UserNickHelper, in the network monitor and in UserNickPlugin, in that
     * order. A Throwable from the network monitor is swallowed, so the plugin update still runs.
     */
    private static void updateUserNick2(Event event) {
        ChatState state = ChatState.getInstance();
        UserNick userNick = (UserNick) event.getPayload();
        String userNick1 = userNick.getUserNick();
        state.getClass();
        UserNickHelper.setUserNick(userNick1);
        try {
            NetworkMonitorManager.getInstance().updateUserNick(userNick1);
        } catch (Throwable e ) {

        }
        UserNickPlugin.Updater.update(userNick1);
    }

    /**
     * Maps ApmOptions into an ApiKey. The application must be non-null here, because its
     * application context is read directly. appVersion comes from the package manager, not from
     * the options.
     */
    private static ApiKey buildConfig(ApmOptions apmOptions) {
        ApiKey apiKey = new ApiKey();
        apiKey.appKey = apmOptions.getAppKey();
        apiKey.appSecret = apmOptions.getAppSecret();
        apiKey.rsaPublicKey = apmOptions.getAppRsaSecret();
        apiKey.application = apmOptions.getApplication();
        apiKey.context = apiKey.application.getApplicationContext();
        apiKey.isAliyunos = Boolean.FALSE;
        apiKey.channel = apmOptions.getChannel();

        apiKey.userNick = apmOptions.getUserNick();
        apiKey.appVersion = getAppVersion( apmOptions.getApplication());
        apiKey.noCollectionDataType = apmOptions.getNoCollectionDataType();
        return apiKey;
    }

    /**
     * Returns the installed versionName, or "0.0" when the package isn't found or has no version
     * name.
     */
    private static String getAppVersion(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            String versionName = info.versionName;
            if (versionName != null) {
                return versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return "0.0";
    }
}
