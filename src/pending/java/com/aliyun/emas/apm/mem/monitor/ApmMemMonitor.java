/*
 * Public entry point for the memory monitor. create builds an instance, gives the logger to the
 * shared CustomKeyStore and MonitorLog, replays cached custom key-values and subscribes to new
 * ones, then hands the application, session id, a new FileStore2 and the providers to the
 * MemMonitorCore singleton. Callers reach the instance through getInstance, which looks it up in
 * the ApmContext registry. The typed setCustomKey overloads turn each value into a string and put
 * it in CustomKeyStore, whose JSON is written next to a heap dump. triggerMemAnalysis forwards to
 * the core.
 */
package com.aliyun.emas.apm.mem.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aliyun.emas.apm.ApmContext;
import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.ApmSession;
import com.aliyun.emas.apm.StartupTime;
import com.aliyun.emas.apm.events.Event;
import com.aliyun.emas.apm.events.EventHandler;
import com.aliyun.emas.apm.events.Subscriber;
import com.aliyun.emas.apm.keyvalue.CustomKeyValue;
import com.aliyun.emas.apm.keyvalue.CustomKeyValueProvider;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.settings.SettingProvider;
import com.aliyun.emas.apm.user.UserProvider;

import java.util.List;

/**
 * 【core】MemMonitor 组件入口类
 */
public class ApmMemMonitor {

    /**
     * Private, so an instance only comes from create, which always runs initialize before
     * returning it.
     */
    private ApmMemMonitor() {
    }

    /**
     * 创建并初始化监控实例
     */
    public static ApmMemMonitor create(
            ApmContext context,
            ApmSession session,
            SettingProvider settingProvider,
            Subscriber subscriber,
            Reporter reporter,
            UserProvider userProvider,
            ApmOptions options,
            StartupTime startupTime,
            CustomKeyValueProvider customKeyValueProvider,
            Logger logger) {
        ApmMemMonitor memMonitor = new ApmMemMonitor();
        memMonitor.initialize(context, session, settingProvider, subscriber, reporter, userProvider, options, startupTime, customKeyValueProvider, logger);
        return memMonitor;
    }

    /**
     * 初始化
     */
    private void initialize(ApmContext context,
                            ApmSession apmSession,
                            SettingProvider settingProvider,
                            Subscriber subscriber,
                            Reporter reporter,
                            UserProvider userProvider,
                            ApmOptions options,
                            StartupTime startupTime,
                            CustomKeyValueProvider customKeyValueProvider,
                            Logger logger) {
        // The same FileStore2 is passed to the core below, where it supplies the per-session files
        // and directories.
        FileStore2 fileStore = new FileStore2(context.getOptions().getApplication());
        // Both singletons get the logger before the replay below starts writing keys into
        // CustomKeyStore.
        CustomKeyStore.INSTANCE.setLogger(logger);
        MonitorLog.INSTANCE.setLogger(logger);
        // The provider must return a non-null list. Replaying the cached values keeps keys that
        // were set before this component existed; an empty list skips the loop.
        List<CustomKeyValue> customKeyValues = customKeyValueProvider.getCachedCustomKeyValues();
        if (!customKeyValues.isEmpty()) {
            for (CustomKeyValue customKeyValue : customKeyValues) {
                setCustomKey(customKeyValue.getKey(), customKeyValue.getValue());
            }
        }
        // Later key-values arrive as events. Events without a payload are ignored, and the payload
        // is cast to CustomKeyValue, so any other payload type throws ClassCastException inside
        // the handler.
        subscriber.subscribe(CustomKeyValue.class, new EventHandler() {
            @Override
            public void handle(Event event) {
                if (event != null && event.getPayload() != null) {
                    CustomKeyValue customKeyValue = (CustomKeyValue) event.getPayload();
                    setCustomKey(customKeyValue.getKey(), customKeyValue.getValue());
                }
            }
        });
        // The core starts last, so custom keys and loggers are already in place. start2 may still
        // return without monitoring: in a non-main process, above API level 36, or when the rule
        // is disabled.
        MemMonitorCore.getInstance().start2(
                context.getOptions().getApplication(),
                apmSession.getSessionId(),
                fileStore,
                settingProvider,
                userProvider,
                options,
                logger,
                startupTime,
                reporter);
    }

    /**
     * 获取 ApmMemMonitor 实例
     */
    @NonNull
    public static ApmMemMonitor getInstance() {
        // Throws NullPointerException when no instance was registered, for example when the
        // registrar's factory returned null because ApmMemMonitorComponent was not in the options'
        // component list.
        ApmContext context = ApmContext.getInstance();
        ApmMemMonitor instance = context.get(ApmMemMonitor.class);
        if (instance != null) {
            return instance;
        }
        throw new NullPointerException("ApmMemMonitor component is not present.");
    }

    /**
     * 设置开发者自定义属性
     */
    public void setCustomKey(@NonNull String key, boolean value) {
        // Each overload stores the value's string form, for example true is stored as "true" and 3
        // as "3".
        CustomKeyStore.INSTANCE.put(key, Boolean.toString(value));
    }

    /**
     * 主动触发分析
     */
    public void triggerMemAnalysis() {
        // Only flags the heap checker; the analysis itself happens on the next CHECK_TASK run.
        MemMonitorCore.getInstance().triggerAnalysis();
    }

    /**
     * 设置开发者自定义属性
     */
    public void setCustomKey(@NonNull String key, double value) {
        // Double.toString switches to exponent form for large values, for example 1e10 is stored
        // as "1.0E10".
        CustomKeyStore.INSTANCE.put(key, Double.toString(value));
    }

    /**
     * 设置开发者自定义属性
     */
    public void setCustomKey(@NonNull String key, float value) {
        CustomKeyStore.INSTANCE.put(key, Float.toString(value));
    }

    /**
     * 设置开发者自定义属性
     */
    public void setCustomKey(@NonNull String key, int value) {
        CustomKeyStore.INSTANCE.put(key, Integer.toString(value));
    }

    /**
     * 设置开发者自定义属性
     */
    public void setCustomKey(@NonNull String key, long value) {
        CustomKeyStore.INSTANCE.put(key, Long.toString(value));
    }

    /**
     * 设置开发者自定义属性
     */
    public void setCustomKey(@NonNull String key, @NonNull String value) {
        // TextUtils.isEmpty treats null as empty, so both null and "" end up stored as the empty
        // string.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        CustomKeyStore.INSTANCE.put(key, value);
    }
}
