/*
 * Runs Java memory monitoring for the main process. start2 installs a rule transform. When the
 * mem_leak rule arrives enabled, startMonitoring fills the shared fields, starts a background
 * HandlerThread with a WorkHandler and a lifecycle observer, and queues the check, report and
 * old-session messages. Each CHECK_TASK samples MemoryStats and runs the checkers in order. On the
 * first hit, if sampled, it writes device, key, user, network, memory, sdk and app files plus an
 * hprof into the session directory, queues heap analysis, and then releases the monitor. The
 * dumped flag limits this to one dump per process.
 */
package com.aliyun.emas.apm.mem.monitor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.StartupTime;
import com.aliyun.emas.apm.hprof.dump.ForkJvmHeapDumper;
import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject;
import com.aliyun.emas.apm.lifecycle.LifecycleObserver;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.mem.monitor.javaleak.analysis.HeapAnalysisService;
import com.aliyun.emas.apm.report.AppInfo;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.report.Sdk;
import com.aliyun.emas.apm.settings.EventRule;
import com.aliyun.emas.apm.settings.SettingProvider;
import com.aliyun.emas.apm.user.UserProvider;
import com.aliyun.emas.apm.util.AppUtils;
import com.aliyun.emas.apm.util.FileUtils;
import com.aliyun.emas.apm.util.NetworkUtils;
import com.aliyun.emas.apm.util.ProcessUtils;
import com.aliyun.emas.apm.util.SampleUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.tasks.OnSuccessListener;

/**
 * 【core】MemMonitorCore 内存监控核心处理类，内存检测，dump，hprof上报等操作
 */
public class MemMonitorCore {
    /**
     * Order matters: tryDumpMemory stops at the first checker that fires, so HeapUsageChecker wins
     * ties and its message is the one logged. The raw list is cast to List<MonitorCheck> wherever
     * it is read.
     */
    private final List analysisTasks = Collections.unmodifiableList(
            Arrays.asList(
                    new HeapUsageChecker(),
                    new PhysicalMemoryChecker(),
                    new FastMemoryGrowthChecker(),
                    new ThreadCountChecker(),
                    new FdCountChecker()));
    /**
     * 是否初始化了
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * 生命周期监听对象
     */
    private LifecycleObserver lifecycleObserver;
    /**
     * Set only in startMonitoring; tryDumpMemory and WorkHandler read the mem_leak rule through
     * it, so it is null before monitoring starts.
     */
    private SettingProvider settingProvider;
    /**
     * Null before start and after release. Every schedule and cancel method checks both started
     * and this field, so calls after release do nothing.
     */
    private Handler handler;
    /**
     * 监听器处理线程
     */
    private HandlerThread handlerThread;
    /**
     * 文件存储类
     */
    private FileStore2 storage;
    /**
     * session会话id
     */
    private String sessionId;
    /**
     * 是否已dump
     */
    private boolean dumped;
    /**
     * Application Context
     */
    private Context context;
    /**
     * 上报服务
     */
    private Reporter reporter;
    /**
     * 渠道
     */
    private String channel;
    /**
     * 当前用户信息
     */
    private UserProvider userProvider;
    /**
     * Its epoch millis is recorded as launchTime in the internal keys when a dump happens.
     */
    private StartupTime startupTime;
    private Logger logger;
    /**
     * Holds session names taken from the report directory. REPORT_OLD_SESSION fills it and
     * ANALYSIS_OLD_SESSION reads it, both on the worker thread; it stays null until report files
     * are found.
     */
    private Set analyzedSessions;

    /**
     * Private, so InstanceHolder's eagerly created object is the only instance.
     */
    private MemMonitorCore() {
    }

    /**
     * 单例
     */
    public static MemMonitorCore getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * These static accessors let WorkHandler, LifecycleListener and the posted Runnable reach
     * private state and methods. Each one takes the instance explicitly.
     */
    public static List getTasks(MemMonitorCore monitorCore) {
        return monitorCore.analysisTasks;
    }

    public static SettingProvider getSettingProvider(MemMonitorCore monitorCore) {
        return monitorCore.settingProvider;
    }

    public static boolean isDumped(MemMonitorCore monitorCore) {
        return monitorCore.dumped;
    }

    public static void stopCheck(MemMonitorCore monitorCore) {
        monitorCore.cancelCheck();
    }

    public static boolean tryDumpFor(MemMonitorCore monitorCore) {
        return monitorCore.tryDumpMemory();
    }

    public static void scheduleCheckFor(MemMonitorCore monitorCore) {
        monitorCore.scheduleCheck();
    }

    public static Set getAnalyzedSessions(MemMonitorCore monitorCore) {
        return monitorCore.analyzedSessions;
    }

    public static Context getContext(MemMonitorCore monitorCore) {
        return monitorCore.context;
    }

    public static String getSessionId(MemMonitorCore monitorCore) {
        return monitorCore.sessionId;
    }

    /**
     * Replaces the set and returns the same set.
     */
    public static Set setAnalyzedSessions(MemMonitorCore monitorCore, Set set) {
        monitorCore.analyzedSessions = set;
        return set;
    }

    /**
     * 尝试dump内存快照
     *
     * @return 是否需要再次检查
     */
    private boolean tryDumpMemory() {
        // The rule must arrive as a LargeObjectConfig, which the transform installed in start2
        // produces. Any other type, including null, ends tracking, and false makes the handler
        // stop checking.
        EventRule eventRule = this.settingProvider.getEventRuleSync("mem_leak");
        if (eventRule instanceof LargeObjectConfig) {
            LargeObjectConfig largeObjectConfig = (LargeObjectConfig) eventRule;
            // A new MemoryStats sample is taken on every tick before the checkers run; analyzeHeap
            // later reads current usage from the same MemoryStats.
            MemoryStats.getInstance().sample();
            for (MonitorCheck monitorCheck : (List<MonitorCheck>) this.analysisTasks) {
                if (monitorCheck.check(largeObjectConfig)) {
                    this.logger.i("track mem problem, reason=" + monitorCheck.getMessage());
                    // The rule's sample rate decides whether to dump. Either way the monitor is
                    // released and false is returned, so only the first problem detected in a
                    // process is acted on.
                    boolean hitSample = SampleUtils.INSTANCE.hitSample(eventRule.getSampleRate());
                    if (hitSample) {
                        try {
                            // A failed dump is only logged, and release still runs after the
                            // catch.
                            this.dumpSession(largeObjectConfig);
                        } catch (Throwable th2) {
                            try {
                                this.logger.d("dump mem failed", th2);
                            } catch (Throwable th3) {
                                this.release();
                                throw th3;
                            }
                        }
                    } else {
                        this.logger.d("not hit sample, give up dump mem");
                    }
                    this.release();
                    return false;
                }
            }
            // No checker fired, so true tells the handler to schedule another check in five
            // seconds.
            return true;
        } else {
            this.logger.d("cannot get rule, stop track mem leak");
            return false;
        }
    }

    /**
     * 保存内存信息到文件
     *
     * @param currentTime 当前时间
     */
    private void dumpMemoryInfo(long currentTime) {
        // xxx.mem
        File memoryFile = this.storage.getSessionFile(this.sessionId, currentTime + ".mem");
        JSONObject jSONObject = new JSONObject();
        // Only this process's pid is queried, so the first entry holds its stats. Debug.MemoryInfo
        // reports these sizes in kilobytes.
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (processMemoryInfo != null) {
            if (processMemoryInfo.length > 0) {
                Debug.MemoryInfo memoryInfo = processMemoryInfo[0];
                StringBuilder sb = new StringBuilder();
                // The named summary stats are flattened into tab-separated key/value lines stored
                // under memoryStat.
                for (Map.Entry<String, String> entry : memoryInfo.getMemoryStats().entrySet()) {
                    sb.append(entry.getKey()).append("\t").append(entry.getValue()).append("\n");
                }
                try {
                    jSONObject.put("dalvikPrivateDirty", memoryInfo.dalvikPrivateDirty);
                    jSONObject.put("dalvikPss", memoryInfo.dalvikPss);
                    jSONObject.put("dalvikSharedDirty", memoryInfo.dalvikSharedDirty);
                    jSONObject.put("nativePrivateDirty", memoryInfo.nativePrivateDirty);
                    jSONObject.put("nativePss", memoryInfo.nativePss);
                    jSONObject.put("nativeSharedDirty", memoryInfo.nativeSharedDirty);
                    jSONObject.put("otherPrivateDirty", memoryInfo.otherPrivateDirty);
                    jSONObject.put("otherPss", memoryInfo.otherPss);
                    jSONObject.put("otherSharedDirty", memoryInfo.otherSharedDirty);
                    jSONObject.put("totalSwappablePss", memoryInfo.getTotalSwappablePss());
                    jSONObject.put("totalSharedDirty", memoryInfo.getTotalSharedDirty());
                    jSONObject.put("totalSharedClean", memoryInfo.getTotalSharedClean());
                    jSONObject.put("totalPss", memoryInfo.getTotalPss());
                    jSONObject.put("totalPrivateDirty", memoryInfo.getTotalPrivateDirty());
                    jSONObject.put("totalPrivateClean", memoryInfo.getTotalPrivateClean());
                    jSONObject.put("memoryStat", sb.toString());
                } catch (JSONException e) {
                    this.logger.e("cache memory info to file error. errorMsg:" + e.getMessage());
                }
            }
        }
        // The file is written even when the query returned nothing; then it holds "{}".
        this.writeFile(jSONObject.toString(), memoryFile);
    }

    /**
     * 保存网络信息到文件
     *
     * @param currentTime 当前时间
     */
    private void dumpNetworkInfo(long currentTime) {
        File memoryFile = this.storage.getSessionFile(this.sessionId, currentTime + ".network");
        JSONObject jSONObject = new JSONObject();
        try {
            // A JSONException keeps whatever fields were put so far, and the file is still
            // written.
            jSONObject.put("carrier", NetworkUtils.INSTANCE.getCarrier(this.context));
            jSONObject.put("access", NetworkUtils.INSTANCE.getNetworkType(this.context));
        } catch (JSONException e) {
            this.logger.e("cache network info to file error. errorMsg:" + e.getMessage());
        }
        this.writeFile(jSONObject.toString(), memoryFile);
    }

    /**
     * 记录SDK信息到文件
     *
     * @param currentTime 当前时间
     */
    private void dumpSdkInfo(long currentTime) throws JSONException {
        File memoryFile = this.storage.getSessionFile(this.sessionId, currentTime + ".sdk");
        String name = "ApmMemMonitor";
        // The name and version match the LibraryVersionComponent in the registrar.
        Sdk sdk = new Sdk("1.4.1", name);
        writeFile(sdk.toJson().toString(), memoryFile);
    }

    /**
     * 安排历史会话分析任务
     */
    private void scheduleCleanup() {
        Handler handler;
        if (this.started.get() && (handler = this.handler) != null) {
            // Removing first keeps a single pending message. At 6000 ms this runs after
            // REPORT_OLD_SESSION (5500 ms) on the same looper, and that earlier message fills
            // analyzedSessions, which this step uses to delete sessions that were already
            // reported.
            handler.removeMessages(WorkHandler.Event.ANALYSIS_OLD_SESSION);
            this.handler.sendEmptyMessageDelayed(WorkHandler.Event.ANALYSIS_OLD_SESSION, 6000L);
        }
    }

    /**
     * 安排上报任务
     */
    private void scheduleReport() {
        Handler handler;
        if (this.started.get() && (handler = this.handler) != null) {
            handler.removeMessages(WorkHandler.Event.REPORT_OLD_SESSION);
            // The report runs at 5500 ms, between the first check at 5000 ms and the old-session
            // analysis at 6000 ms.
            this.handler.sendEmptyMessageDelayed(WorkHandler.Event.REPORT_OLD_SESSION, 5500);
        }
    }

    /**
     * 安排监控检查任务
     */
    private void scheduleCheck() {
        Handler handler;
        if (this.started.get() && (handler = this.handler) != null) {
            // Removing first keeps at most one pending CHECK_TASK, so repeated foreground events
            // don't stack up checks.
            handler.removeMessages(WorkHandler.Event.CHECK_TASK);
            this.handler.sendEmptyMessageDelayed(WorkHandler.Event.CHECK_TASK, 5000L);
        }
    }

    /**
     * 释放资源
     */
    private void release() {
        // Both stores are cleared even when monitoring never started.
        CustomKeyStore.INSTANCE.clear();
        MonitorLog.INSTANCE.clear();
        AtomicBoolean atomicBoolean = this.started;
        // started is never reset, so startMonitoring cannot run again after release, and the null
        // handler makes later schedule calls do nothing.
        if (atomicBoolean.get()) {
            Handler handler = this.handler;
            if (handler != null) {
                // Drops every pending message and runnable, including report and analysis messages
                // that are still queued if release comes within the first six seconds.
                handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
            if (this.lifecycleObserver != null) {
                AppLifecycleSubject logic = AppLifecycleSubject.getInstance();
                logic.removeObserver(this.lifecycleObserver);
                this.lifecycleObserver = null;
            }
            HandlerThread handlerThread = this.handlerThread;
            if (handlerThread != null && handlerThread.isAlive()) {
                // release is called from tryDumpMemory on this same thread; quitSafely lets the
                // current message finish before the looper stops.
                this.handlerThread.quitSafely();
            }
            this.handlerThread = null;
        }
    }

    /**
     * 取消监控检查任务
     */
    private void cancelCheck() {
        Handler handler;
        if (this.started.get() && (handler = this.handler) != null) {
            handler.removeMessages(WorkHandler.Event.CHECK_TASK);
        }
    }

    public Reporter getReporter() {
        return this.reporter;
    }

    /**
     * 开始监控
     */
    public void start2(
            Application application,
            String sessionId,
            FileStore2 fileStore,
            SettingProvider settingProvider,
            UserProvider userProvider, ApmOptions options,
            Logger logger,
            StartupTime startupTime,
            Reporter reporter) {
        this.logger = logger;
        // In any other process only the logger is set.
        if (ProcessUtils.isMainProcess(application)) {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Above API level 36 the monitor is not started.
            if (sdkVersion > 36) {
                logger.i("current version is " + sdkVersion + " , above 36, give up start mem monitor");
                return;
            }

            // The transform must be in place before the fetch, so the rule arrives as the
            // LargeObjectConfig that tryDumpMemory requires.
            settingProvider.setTransform("mem_leak", new LargeObjectConfigTransform());
            // Monitoring starts only from this success listener.
            settingProvider.getEventRuleAsync("mem_leak").addOnSuccessListener((OnSuccessListener<EventRule>) rule -> startMonitoring(
                    logger,
                    settingProvider,
                    fileStore,
                    application,
                    sessionId,
                    reporter,
                    userProvider,
                    options,
                    startupTime,
                    rule));
        }
    }

    /**
     * 主动触发分析
     */
    public void triggerAnalysis() {
        AtomicBoolean atomicBoolean = this.started;
        if (atomicBoolean.get()) {
            Handler handler = this.handler;
            if (handler != null) {
                // Posting sets the flag on the worker thread that runs the checkers, and the next
                // CHECK_TASK picks it up. Does nothing before start or after release.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (MonitorCheck monitorCheck : (List<MonitorCheck>) MemMonitorCore.getTasks(MemMonitorCore.this)) {
                            if (monitorCheck instanceof HeapUsageChecker) {
                                ((HeapUsageChecker) monitorCheck).setManualTrigger(true);
                            }
                        }
                    }
                });
            }
        }
    }

    private void startMonitoring(
            Logger logger,
            SettingProvider settingProvider,
            FileStore2 fileStore,
            Application application,
            String sessionId,
            Reporter reporter,
            UserProvider userProvider,
            ApmOptions options,
            StartupTime startupTime,
            EventRule eventRule) {
        // A null or disabled rule stops here. compareAndSet makes a second enabled callback do
        // nothing, so the fields are set only once.
        if (eventRule != null && eventRule.isEnable()) {
            AtomicBoolean atomicBoolean = this.started;
            if (atomicBoolean.compareAndSet(false, true)) {
                this.settingProvider = settingProvider;
                this.storage = fileStore;
                this.context = application.getApplicationContext();
                this.sessionId = sessionId;
                this.reporter = reporter;
                this.userProvider = userProvider;
                this.channel = options.getChannel();
                this.startupTime = startupTime;
                // Checks, dumps and file writes all run on this thread, which is started with
                // priority 10.
                this.handlerThread = new HandlerThread("ApmJavaMemMonitor", 10);
                this.handlerThread.start();
                this.handler = new WorkHandler(this, this.handlerThread.getLooper(), fileStore, logger);
                // Any earlier observer is removed before the new one is registered, so at most one
                // LifecycleListener is attached.
                if (this.lifecycleObserver != null) {
                    AppLifecycleSubject logic = AppLifecycleSubject.getInstance();
                    logic.removeObserver(this.lifecycleObserver);
                }
                this.lifecycleObserver = new LifecycleListener(this);
                AppLifecycleSubject logic2 = AppLifecycleSubject.getInstance();
                logic2.addObserver(this.lifecycleObserver);
                // These are three staggered messages: the first check at 5000 ms, the report at
                // 5500 ms, and the old-session analysis at 6000 ms.
                scheduleCheck();
                scheduleReport();
                scheduleCleanup();
            }
        } else {
            logger.i("mem monitor is disabled, give up start");
        }
    }

    public Logger getLogger() {
        return this.logger;
    }

    /**
     * 保存会话数据，并且dump对应的内存快照文件
     */
    private void dumpSession(LargeObjectConfig largeObjectConfig) throws PackageManager.NameNotFoundException, JSONException {
        // dumped is set before any file is written, so a failed dump also blocks later ones, and
        // CHECK_TASK then stops checking.
        if (this.dumped) {
            this.logger.d("has dump in session, give up dump");
            return;
        }
        this.dumped = true;
        // This one timestamp names every file of the dump, such as <t>.device, <t>.custom-keys and
        // <t>.hprof, so the files can be matched.
        long currentTimeMillis = System.currentTimeMillis();
        // The internal keys go into MonitorLog before its JSON is written below.
        MonitorLog.INSTANCE.put("javaMemSampleRate", Double.toString(largeObjectConfig.getSampleRate()));
        MonitorLog.INSTANCE.put("startedTime", Long.toString(currentTimeMillis));
        MonitorLog.INSTANCE.put("launchTime", Long.toString(this.startupTime.getEpochMillis()));
        // xxx.device
        File deviceFile = this.storage.getSessionFile(this.sessionId, currentTimeMillis + ".device");
        this.writeFile(DeviceInfoCollector.INSTANCE.collect(this.context).toString(), deviceFile);
        File customKeysFile = this.storage.getSessionFile(this.sessionId, currentTimeMillis + ".custom-keys");
        this.writeFile(CustomKeyStore.INSTANCE.toJson().toString(), customKeysFile);
        File internalKeysFile = this.storage.getSessionFile(this.sessionId, currentTimeMillis + ".internal-keys");
        this.writeFile(MonitorLog.INSTANCE.toJson().toString(), internalKeysFile);
        // xxx.user
        File userFile = this.storage.getSessionFile(this.sessionId, currentTimeMillis + ".user");
        String userId = this.userProvider.getUserId();
        String userNick = this.userProvider.getUserNick();
        // The user file is written only when id or nick is non-empty, and each field is written
        // only when it is present.
        if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(userNick)) {
            JSONObject jSONObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(userId)) {
                    jSONObject.put("id", userId);
                }
                if (!TextUtils.isEmpty(userNick)) {
                    jSONObject.put("nick", userNick);
                }
                writeFile(jSONObject.toString(), userFile);
            } catch (JSONException ex) {
            }
        }
        // A throw from any of these helpers ends the dump before the hprof, and tryDumpMemory logs
        // it.
        dumpNetworkInfo(currentTimeMillis);
        dumpMemoryInfo(currentTimeMillis);
        dumpSdkInfo(currentTimeMillis);
        dumpAppInfo(currentTimeMillis);
        // xxx.hprof
        File hprofFile = this.storage.getSessionFile(this.sessionId, currentTimeMillis + ".hprof");
        // On failure the whole session directory is deleted, including the files just written.
        if (ForkJvmHeapDumper.getInstance().dump(hprofFile.getAbsolutePath())) {
            try {
                // Waits one second before checking the file and queueing analysis; an interrupt
                // only cuts the wait short.
                Thread.sleep(1000L);
            } catch (InterruptedException ignore) {
            }
            this.analyzeHeap(hprofFile, largeObjectConfig);
            return;
        }
        this.logger.d("dump hprof failed");
        FileUtils.INSTANCE.delete(this.storage.getSessionDir(this.sessionId));
    }

    /**
     * 保存APP信息到文件
     *
     * @param currentTime 当前时间
     */
    private void dumpAppInfo(long currentTime) throws PackageManager.NameNotFoundException, JSONException {
        File memoryFile = this.storage.getSessionFile(this.sessionId, currentTime + ".app");
        String packageName = this.context.getPackageName();
        String versionName = AppUtils.INSTANCE.getVersionName(this.context);
        int versionCode = AppUtils.INSTANCE.getVersionCode(this.context);
        AppInfo jSONObject = new AppInfo(packageName, versionName, versionCode, this.channel);
        this.writeFile(jSONObject.toJson().toString(), memoryFile);
    }

    /**
     * 分析hprof文件
     *
     * @param hprofFile         hprof文件
     * @param largeObjectConfig 配置对象
     */
    private void analyzeHeap(File hprofFile, LargeObjectConfig largeObjectConfig) {
        // An absent or zero-length hprof deletes the session directory instead of being analyzed.
        if (hprofFile.exists() && hprofFile.length() != 0) {
            float f = MemoryStats.getInstance().getCurrent().getUsage();
            // The comparison is strictly less-than. For example, with a limit of 0.8, usage 0.8 is
            // skipped and 0.79 is analyzed; a skipped session's files stay on disk.
            if (f < largeObjectConfig.getAnalysisUsageLimit()) {
                this.logger.d("start analysis heap for session=" + sessionId);
                // The final argument is false here; WorkHandler passes true when it enqueues
                // history sessions.
                HeapAnalysisService.Companion.enqueue(this.context, largeObjectConfig, this.sessionId, false);
            } else {
                this.logger.d("mem usage is too high(" + f + "), give up analysis heap for session=" + sessionId);
            }
        } else {
            FileUtils.INSTANCE.delete(this.storage.getSessionDir(this.sessionId));
        }
    }

    /**
     * 写入字符串内容到文件中
     *
     * @param content 字符串内容
     * @param file    文件
     */
    private void writeFile(String content, File file) {
        // Empty content deletes any existing file instead of writing. An empty JSON object still
        // writes "{}".
        if (TextUtils.isEmpty(content)) {
            file.delete();
            return;
        }
        // FileWriter with append set to false truncates the file. IOExceptions are ignored, so a
        // failed write can leave a partial file.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, false))) {
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (IOException ignore) {
        }
    }

    /**
     * 持有单例
     */
    public abstract static class InstanceHolder {
        /**
         * 单例
         */
        private static MemMonitorCore instance = new MemMonitorCore();

        /**
         * 单例
         */
        public static MemMonitorCore getInstance() {
            // The instance is created when InstanceHolder first loads.
            return instance;
        }
    }
}
