/*
 * Supplies event rules to the SDK from one current Settings object. It is filled at init from the
 * on-disk cache, then by a network fetch in the main process, with built-in crash and tlog rules
 * as the fallback. settingsRef holds the current settings, while settingsTaskRef holds one
 * completion source that async rule lookups wait on. setExecutor must run before init, since init
 * schedules the refresh on that executor and creates the cache the fetch saves into. Returning to
 * the foreground after 30 or more minutes in the background schedules another fetch.
 */
package com.aliyun.emas.apm.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.processing.Oo;
import androidx.camera.core.processing.o0o8u3007;

import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject;
import com.aliyun.emas.apm.lifecycle.LifecycleObserver;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.report.ReportData;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.report.Sdk;
import com.aliyun.emas.apm.util.ProcessUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.tasks.TaskCompletionSource;
import app.tasks.DetachEvent;

/**
 * 动态设置控制器
 * <p>
 * 控制逻辑根据下面规则进行：
 * - 仅在主进程中获取配置。异步获取、使用缓存
 * - app进入前台后，判断：如果距离上次进入后台超过 30 分钟，则获取配置。
 *
 * 实现要点：
 * - 默认配置：在默认实现里给出一个默认的 config。
 * - 拿不到服务器配置时使用默认配置。
 * - 服务器配置管理：默认情况直接使用服务器配置和缓存配置，没有其他逻辑。
 */
public class SettingsController implements SettingProvider, LifecycleObserver {

    private final Logger logger;
    private final ApmOptions options;
    private final Reporter reporter;
    private final Application application;
    private final Settings defaultSettings;
    /**
     * Null until cached, fetched or default settings are stored; readers treat null as no settings
     * yet.
     */
    private final AtomicReference<Settings> settingsRef = new AtomicReference<>();
    /**
     * One completion source for the controller's lifetime. It is only read and never swapped, so
     * every async lookup chains on the same task.
     */
    private final AtomicReference<TaskCompletionSource<Settings>> settingsTaskRef = new AtomicReference<>(
            new TaskCompletionSource<Settings>());

    private Executor executor;
    private SettingsCache cache;

    /**
     * elapsedRealtime of the last background event; 0 means the app has not gone to the background
     * since construction.
     */
    private long lastBackgroundTime = 0L;

    public SettingsController(@NonNull Context context,
                              @NonNull ApmOptions options,
                              @NonNull Logger logger,
                              @NonNull Reporter reporter) {
        /*
         * context 可能是 Application 的另一个子类
         */
        if (context instanceof Application) {
            this.application = (Application) context;
        } else {
            this.application = (Application) context.getApplicationContext();
        }

        this.options = options;
        this.logger = logger;
        this.reporter = reporter;
        // Fallback settings with crash and tlog enabled and no sample rate, used while no cache or
        // fetch has produced settings.
        defaultSettings = new Settings();

        // 首先加入 CrashRule
        EventRule crashRule = new EventRule();
        crashRule.setEventId("crash");
        crashRule.setEnable(true);
        defaultSettings.putRule("crash", crashRule);

        // 其次加入 TlogRule
        EventRule tlogRule = new EventRule();
        tlogRule.setEventId("tlog");
        tlogRule.setEnable(true);
        defaultSettings.putRule("tlog", tlogRule);
    }

    /**
     * 获取远程配置
     *
     */
    public static void fetchRemoteSettingsFor(SettingsController settingsController) {
        settingsController.fetchRemoteSettings();
    }

    /**
     * 触发目标事件任务完成。
     *
     * @param task    目标事件任务
     * @param eventId 事件Id
     */
    public static void publishEventRule(TaskCompletionSource<EventRule> task,
                                        String eventId,
                                        Settings settings) {
        publishEventRuleImpl(task, eventId, settings);
    }

    private static void publishEventRuleImpl(TaskCompletionSource<EventRule> task,
                                             String eventId,
                                             Settings settings) {
        // 先尝试找到 rule
        EventRule rule = settings.getRule(eventId);
        // An eventId with no parsed rule and no registered transform for its raw JSON completes
        // the task with null.
        task.trySetResult(rule);
    }

    /**
     * 获取远程配置
     */
    private void fetchRemoteSettings() {
        try {
            // A failed request yields null, which parseSettings turns into null settings, and so
            // the default path is taken.
            JSONObject cacheData = requestSettingsJson();
            Settings settings = SettingsParser.parseSettings(cacheData);

            if (settings != null) {
                settingsRef.set(settings);
                // Fetched settings replace cached ones in settingsRef even when the cache load has
                // already completed the task.
                settingsTaskRef.get().trySetResult(settings);
            } else {
                useDefaultSettings();
            }

            // 缓存数据，下次使用
            cache.save(cacheData);
        } catch (JSONException | IOException e) {
            logger.w("fetch settings error.", e);
            // 使用默认的配置
            useDefaultSettings();
        }
    }

    /**
     * 加载缓存中的配置
     */
    private void loadCachedSettings() {

        // With no cache, settingsRef stays null so a later fetch or the defaults can fill it; a
        // parse error is logged and handled the same way.
        JSONObject cacheData = cache.load();
        if (cacheData == null) {
            return;
        }

        Settings settings = null;
        try {
            settings = SettingsParser.parseSettings(cacheData);
        } catch (JSONException exception) {
            logger.e("cache setting data parse error. errorMsg=" + exception.getMessage(), exception);
        }

        if (settings != null) {
            settingsRef.set(settings);
            settingsTaskRef.get().trySetResult(settings);
        }
    }

    private void scheduleRefresh() {

        // Outside the main process nothing is scheduled, so only the cache load can fill settings
        // there.
        if (!ProcessUtils.isMainProcess(application)) {
            return;
        }
        // Needs setExecutor to have been called first.
        executor.execute(new o0o8u3007(this, 1));
    }

    private void useDefaultSettings() {
        // Defaults apply only when nothing is stored yet, so cached settings survive a failed
        // fetch.
        if (settingsRef.get() == null) {
            settingsRef.set(defaultSettings);
            // 同时触发 Task 完成
            settingsTaskRef.get().trySetResult(defaultSettings);
        }
    }

    @NonNull
    @Override
    public DetachEvent<EventRule> getEventRuleAsync(@NonNull final String eventId) {

        final TaskCompletionSource<EventRule> taskCompletionSource = new TaskCompletionSource<>();

        // A listener built from the new source and eventId is added to the shared settings task
        // and runs on executor once that task succeeds.
        settingsTaskRef.get().getTask().addOnSuccessListener(executor,
                                                         new Oo(taskCompletionSource, eventId));

        return taskCompletionSource.getTask();
    }

    @Nullable
    @Override
    public EventRule getEventRuleSync(@NonNull String eventId) {
        // Before any settings are stored this returns null rather than consulting the defaults,
        // unlike getEventRules.
        if (settingsRef.get() != null) {
            return settingsRef.get() // 先取settings
                    .getRule(eventId);
        }
        return null;
    }


    @NonNull
    public Map<String, EventRule> getEventRules() {
        Settings settings = settingsRef.get();
        if (settings == null) {
            // Falls back to the built-in crash and tlog rules and returns the live map rather than
            // a copy.
            return defaultSettings.getEventRules();
        }
        return settings.getEventRules();
    }


    @NonNull
    public DetachEvent<Settings> getSettingsTask() {
        return settingsTaskRef.get().getTask();
    }

    /**
     * 初始化
     * 加载缓存中的配置
     * 如满足条件，则开启配置更新刷新任务
     */
    public void init() {
        // 创建缓存
        cache = new SettingsCache(application.getApplicationContext(), logger);
        // 加载数据
        loadCachedSettings();
        // 注册生命周期监听
        AppLifecycleSubject.getInstance().addObserver(this);
        // 探测执行更新逻辑
        scheduleRefresh();
    }

    @Override
    public void onBackground(@NonNull Activity activity) {
        lastBackgroundTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onForeground(@NonNull Activity activity) {

        if (lastBackgroundTime == 0) {
            // 还从未切换到后台，表示这是首次启动，这种情况不需要额外刷新控制。
            return;
        }

        long time = SystemClock.elapsedRealtime();
        long delta = time - lastBackgroundTime;

        // Example: background at 1,000,000 ms and foreground at 2,900,000 ms gives 1,900,000,
        // which is at least 1,800,000 (30 minutes), so a refresh is scheduled; lastBackgroundTime
        // is not reset.
        if (delta >= 1800000L) {
            // delta 大于等于 30 分钟会触发刷新
            scheduleRefresh();
        }

    }

    /**
     * 用来设置一个【外置】的线程池，设置其他任务时，所有的任务都会在这个线程池上执行
     *
     * @param executor 线程池
     */
    public void setExecutor(@NonNull Executor executor) {
        this.executor = executor;
    }

    /**
     * 提供额外的定制属性规则的 JSON 解析
     *
     * @param id   指定规则的 Id
     * @param imp  规则解析实现对象
     */
    @Override
    public void setTransform(@NonNull String id, @NonNull EventRuleTransform imp) {
        // Transforms live in a static registry shared by every controller and the parser.
        // Registering before parsing makes rules into objects instead of raw JSON, though getRule
        // can still convert raw JSON later.
        SettingsParser.registerTransform(id, imp);
    }

    /**
     * 发起网络请求，并解析返回值
     *
     * @return 配置 JSON 数据，失败时为 null
     * @throws JSONException
     */
    private JSONObject requestSettingsJson() throws JSONException, IOException {
        // Stays null unless the report succeeds with a non-empty response whose success field is
        // true.
        JSONObject eventObj = null;
        // 发起网络请求
        ReportData eventData = new ReportData("device/setting/sample",
                                              System.currentTimeMillis(),
                                              null,
                                              new JSONObject(),
                                              new Sdk("1.7.0", "apm"),
                                              null, 1.0F, null, null,
                                              null,
                                              "device/setting/sample",
                                              true);
        ReportData data = reporter.reportSync(eventData);
        // 解析获取的数据
        if (!data.getSuccess() || TextUtils.isEmpty(data.getResponse())) {
            logger.d("fetch network setting failed.");
        } else {
            JSONObject dataJson = new JSONObject(data.getResponse());
            // 正确的返回，解析数据
            boolean success = dataJson.getBoolean("success");
            if (success) {
                eventObj = dataJson.getJSONObject("data");
            }
        }
        return eventObj;
    }
}
