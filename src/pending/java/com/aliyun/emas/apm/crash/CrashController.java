/*
 * Coordinates crash capture: install wires an uncaught-exception handler plus native, ANR and lag
 * callbacks into this controller, and uncaught exceptions and ANRs are persisted to reportStore
 * under the newest open session before that session is closed and a fresh one opened. Most session
 * and file work runs on taskExecutor's worker; the default uncaught-exception path and the ANR
 * path block their caller until the queued work completes. isHandlingCrash, built from the handler
 * state and anrInProgress, suppresses lag reports, session starts and exception writes during that
 * time. settingProvider and sessionSettings are only set by install, so logException and the ANR
 * path rely on it having run.
 */
package com.aliyun.emas.apm.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.aliyun.emas.apm.crash.internal.CrashAnalysisAnrComponent;
import com.aliyun.emas.apm.crash.internal.CrashAnalysisNativeComponent;
import com.aliyun.emas.apm.crash.internal.CrashAnalysisNativeHandler;
import com.aliyun.emas.apm.crash.internal.Logger;
import com.aliyun.emas.apm.crash.internal.NativeSessionFileProvider;
import com.aliyun.emas.apm.crash.internal.lag.CrashAnalysisLagComponent;
import com.aliyun.emas.apm.crash.internal.lag.LagInfo;
import com.aliyun.emas.apm.crash.internal.model.CrashAnalysisReport;
import com.aliyun.emas.apm.crash.internal.persistence.FileStore;
import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject;
import com.aliyun.emas.apm.report.ReportData;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.report.Sdk;
import com.aliyun.emas.apm.settings.EventRule;
import com.aliyun.emas.apm.settings.SettingProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import app.tasks.DetachEvent;
import tasks.MomentItem;
import app.tasks.SuccessContinuation;
import app.tasks.TaskCompletionSource;

/**
 * crash数据控制类
 */
class CrashController {

    private final Context context;
    private final CrashTaskExecutor taskExecutor;
    private final ExecutorFactory executorFactory;
    private final DataCollectionSettings dataCollection;
    private final FileStore fileStore;
    private final CrashMarker markerStore;
    private final AppInfo2 settingsTask;
    private final CustomDataRecorder dataRecorder;
    private final SessionStarter sessionStarter;
    private final CrashAnalysisNativeComponent nativeComponent;
    private final CrashAnalysisAnrComponent anrComponent;
    private final CrashReportStore reportStore;
    private CrashUncaughtHandler exceptionHandler;
    /**
     * Settled once by trySetResult: TRUE when reports exist and automatic collection is off (the
     * app must decide), FALSE when no decision is needed; later attempts are ignored.
     */
    final TaskCompletionSource sendDecision = new TaskCompletionSource<>();
    /**
     * Its task races collection being enabled in prepareUnsentReports, and whichever result wins
     * becomes the send flag; FALSE leads to deleting the cached reports.
     */
    final TaskCompletionSource unsentReportsSignal = new TaskCompletionSource<>();
    /**
     * Completed with null after cached reports were deleted, or after they were sent with the
     * crash rule enabled.
     */
    final TaskCompletionSource deleteFinished = new TaskCompletionSource<>();
    final AtomicBoolean pendingSend = new AtomicBoolean(false);
    /**
     * Both stay null until install runs; shouldDropException, closeOpenSessions calls from
     * handleAnr and logException read them.
     */
    private SessionSettings sessionSettings = null;
    private SettingProvider settingProvider = null;
    private final CrashAnalysisLagComponent lagComponent;
    // Timestamps used to throttle urgent exceptions
    private final ArrayDeque recentCrashTimes = new ArrayDeque();
    // Set while an ANR is handled; the elapsed realtime at which that handling started.
    private final AtomicBoolean anrInProgress;
    /**
     * Not reset when the ANR ends, so handleLagEvent keeps comparing later lag windows with the
     * most recent ANR start; 0 before any ANR.
     */
    private final AtomicLong anrStartTimeMs;
    final Reporter reporter;

    public CrashController(Context context,
                           CrashTaskExecutor taskExecutor,
                           ExecutorFactory executorFactory,
                           DataCollectionSettings dataCollection,
                           FileStore fileStore,
                           CrashMarker markerStore,
                           AppInfo2 settingsTask,
                           CustomDataRecorder dataRecorder,
                           SessionStarter sessionStarter,
                           CrashReportStore reportStore,
                           CrashAnalysisNativeComponent nativeComponent,
                           CrashAnalysisAnrComponent anrComponent,
                           CrashAnalysisLagComponent lagComponent,
                           Reporter reporter) {
        this.context = context;
        this.taskExecutor = taskExecutor;
        this.executorFactory = executorFactory;
        this.dataCollection = dataCollection;
        this.fileStore = fileStore;
        this.markerStore = markerStore;
        this.settingsTask = settingsTask;
        this.dataRecorder = dataRecorder;
        this.sessionStarter = sessionStarter;
        this.nativeComponent = nativeComponent;
        this.anrComponent = anrComponent;
        this.lagComponent = lagComponent;
        this.reportStore = reportStore;
        this.reporter = reporter;
        anrInProgress = new AtomicBoolean(false);
        anrStartTimeMs = new AtomicLong(0L);
    }

    /**
     * Lag callback from lagComponent; reports the lag unless a crash is being handled or the lag
     * overlaps an already handled ANR.
     */
    private void handleLagEvent(LagInfo lagInfo) {
        if (null == lagInfo) {
            return;
        }
        if (isHandlingCrash()) {
            // a crash or ANR is being handled, drop this lag event
            return;
        }
        long lastAnrTime = anrStartTimeMs.get();
        // Strict bounds: for a lag from 1000 to 6000 ms elapsed realtime, an ANR started at 4000
        // skips the lag, while one started exactly at 6000 does not.
        if (lastAnrTime > lagInfo.getStartElapsedRealtime() && lastAnrTime < lagInfo.getEndElapsedRealtime()) {
            Logger.getLogger().d("skipped lag event as has handled as anr");
            return;
        }
        reportLag(lagInfo);
    }

    /**
     * Resolves to true once reports may be sent, either right away when automatic data collection
     * is enabled or once collection gets enabled or send/delete is requested.
     */
    private DetachEvent prepareUnsentReports() {
        if (dataCollection.isAutomaticDataCollectionEnabled()) {
            Logger.getLogger().d("Automatic data collection is enabled. Allowing upload.");
            // No prompt is needed, so the decision settles to FALSE and sending is allowed at
            // once.
            sendDecision.trySetResult(Boolean.FALSE);
            return MomentItem.forResult(Boolean.TRUE);
        }
        Logger.getLogger().d("Automatic data collection is disabled.");
        Logger.getLogger().v("Notifying that unsent reports are available.");
        // TRUE tells waiters that unsent reports await the app's send/delete decision.
        sendDecision.trySetResult(Boolean.TRUE);
        DetachEvent collectionEnabled = dataCollection.waitForAutomaticDataCollectionEnabled()
                .continueOnSuccess(new SuccessContinuation<Void, Boolean>() {
                    @Override
                    public DetachEvent then(Void ignored) {
                        return MomentItem.forResult(Boolean.TRUE);
                    }
                });
        Logger.getLogger().d("Waiting for send/deleteUnsentReports to be called.");
        // collectionEnabled always yields TRUE, whereas the signal task carries the app's choice,
        // so the outcome can be FALSE only through unsentReportsSignal.
        return TaskUtils.race(collectionEnabled, unsentReportsSignal.getTask());
    }

    public void setUserIdentifier(final String identifier) {
        dataRecorder.setUserIdentifier(identifier);
    }


    /**
     * Installs the uncaught exception, native crash, ANR and lag handlers and opens the given session.
     */
    public void install(
            final String nativeSessionId,
            final Thread.UncaughtExceptionHandler defaultChainHandler,
            SettingProvider settingProvider, SessionSettings sessionSettings) {
        this.settingProvider = settingProvider;
        this.sessionSettings = sessionSettings;
        // Only queues openSession for this ID on the worker, without writing user metadata.
        handleNativeCrash(nativeSessionId);

        CrashUncaughtHandler.CrashListener handlerCallback = new CrashUncaughtHandler.CrashListener() {
            @Override
            public void onUncaughtException(SettingProvider settingProvider, SessionSettings sessionSettings, Thread thread, Throwable ex) {
                handleUncaughtException(settingProvider, sessionSettings, thread, ex);
            }
        };
        // The previous default handler is handed to CrashUncaughtHandler, and the instance is kept
        // in a field so isHandlingCrash can ask it whether an exception is in progress.
        Thread.UncaughtExceptionHandler exceptionHandler = new CrashUncaughtHandler(handlerCallback, settingProvider, sessionSettings, defaultChainHandler, nativeComponent);
        Thread.setDefaultUncaughtExceptionHandler(this.exceptionHandler = (CrashUncaughtHandler) exceptionHandler);

        // Native crashes are only announced to reportStore against the newest open session; with
        // no open session the callback does nothing.
        nativeComponent.setNativeHandler(new CrashAnalysisNativeHandler() {
            @Override
            public void onNativeCaught() {
                String latestSessionId = findLatestSessionId();
                if (latestSessionId == null) {
                    return;
                }
                reportStore.onNativeCrash(latestSessionId);
            }
        });
        // ANR traces and lag samples arrive through these lambdas; both paths consult
        // isHandlingCrash.
        anrComponent.setAnrHandler(tracePath -> handleAnrFile(tracePath));
        lagComponent.setLagHandler(lagInfo -> handleLagEvent(lagInfo));
    }

    /**
     * Before install exceptionHandler is null, so only the ANR flag can make this true.
     */
    public boolean isHandlingCrash() {
        boolean isCrashing = exceptionHandler != null && exceptionHandler.isHandlingException();
        return isCrashing || anrInProgress.get();
    }

    /**
     * A rejected attribute is rethrown on debuggable builds and otherwise only logged; the log
     * text mentions a null key but any IllegalArgumentException lands here.
     */
    public void setCustomAttribute(String key, String value) {
        try {
            dataRecorder.setCustomAttribute(key, value);
        } catch (IllegalArgumentException iae) {
            if (context != null && CommonUtils.isDebuggable(context)) {
                throw iae;
            }
            Logger.getLogger().e("Attempting to set custom attribute with null key, ignoring.");
        }
    }

    /**
     * Opens the given session on the background worker.
     */
    public void handleNativeCrash(String sessionId) {
        taskExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                openSession(sessionId, false);
                return null;
            }
        });
    }

    /**
     * Runs handleAnr on the background worker and waits for it. A missing trace file is ignored
     * without setting any flag.
     */
    private void handleAnrFile(String filePath) {
        // Nonexistent trace files return before the flags are touched, so lag events and session
        // starts keep flowing.
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        // Set before the work is queued so lag events, session starts and exception writes are
        // dropped while the ANR is being written.
        anrInProgress.set(true);
        anrStartTimeMs.set(SystemClock.elapsedRealtime());
        try {
            // The calling thread waits here until handleAnr has run on the worker; errors from the
            // wait or the work are logged, not rethrown.
            TaskUtils.awaitResult(taskExecutor.submitTask(new Callable<DetachEvent>() {
                @Override
                public DetachEvent call() {
                    handleAnr(file);
                    return MomentItem.forResult(null);
                }
            }));
        } catch (Exception e) {
            Logger.getLogger().e("An error occurred in the anr handler", e);
        } finally {
            // Cleared in finally so a failed ANR write cannot leave isHandlingCrash stuck at true.
            anrInProgress.set(false);
        }
    }

    /**
     * The first element of the sorted open-session set is treated as the current session
     * throughout this class; an empty set gives null.
     */
    private String findLatestSessionId() {
        SortedSet allInitedSessions = reportStore.listSortedOpenSessionIds();
        return allInitedSessions.isEmpty() ? null : (String) allInitedSessions.first();
    }

    /**
     * Finalizes sessions left open by earlier runs, keeping the newest one open.
     */
    public boolean finalizeOpenSessions(SessionSettings sessionSettings) {
        // Must be called from the worker thread, which checkRunningOnThread asserts; returns false
        // if a crash is being handled or closing throws.
        taskExecutor.checkRunningOnThread();
        if (isHandlingCrash()) {
            Logger.getLogger().w("Skipping session finalization because a crash has already occurred.");
            return false;
        }
        Logger.getLogger().v("Finalizing previously open sessions.");
        try {
            closeSessions(true, sessionSettings);
        } catch (Exception e) {
            Logger.getLogger().e("Unable to finalize previously open sessions.", e);
            return false;
        }
        Logger.getLogger().v("Closed all previously open sessions.");
        return true;
    }

    public void setUserId(String userId) {
        dataRecorder.setUserId(userId);
    }

    /**
     * Handles an uncaught exception and waits for the resulting work to finish.
     */
    public void handleUncaughtException(final SettingProvider settingProvider, final SessionSettings sessionSettings,
                                        Thread thread, Throwable throwable) {
        // sendImmediately false, so the crashing thread waits for the session work and any
        // crash-time send.
        handleUncaughtException(settingProvider, sessionSettings, thread, throwable, false);
    }

    /**
     * synchronized so uncaught exceptions on different threads are handled one after another.
     */
    public synchronized void handleUncaughtException(final SettingProvider settingProvider, final SessionSettings sessionSettings,
                                                     final Thread thread, final Throwable throwable, final boolean sendImmediately) {
        Logger.getLogger().d("Handling uncaught exception \"" + throwable + "\" from thread " + thread.getName());

        // Taken on the crashing thread before queueing, so the event time is the crash time rather
        // than when the worker runs.
        final long timestampMillis = System.currentTimeMillis();

        // Write the exception and rotate the session on the background worker.
        final DetachEvent handleSessionTask =
                taskExecutor.submitTask(new Callable<DetachEvent>() {
                    @Override
                    public DetachEvent call() throws Exception {
                        // Without an open session nothing is persisted and no marker is created.
                        final String sessionId = findLatestSessionId();
                        if (sessionId == null) {
                            Logger.getLogger().e("Tried to write a fatal exception while no session was open.");
                            return MomentItem.forResult(null);
                        }

                        // The marker lets hasPreviousCrash report this crash on the next launch,
                        // and closeSessions uses its last-modified time as launchTime.
                        markerStore.create();
                        reportStore
                                .persistFatalEvent(throwable, thread, sessionId, timestampMillis);


                        // Offset 0: the newest session (the one just written to) is closed and no
                        // session is kept open.
                        closeOpenSessions(sessionSettings);

                        // The replacement session gets user metadata only when sendImmediately is
                        // true.
                        String nextSessionId = new SessionIdGenerator().generate();
                        openSession(nextSessionId, sendImmediately);

                        // With automatic collection off, the fatal event stays on disk for
                        // sendCachedCrashReports.
                        if (!dataCollection.isAutomaticDataCollectionEnabled()) {
                            return MomentItem.forResult(null);
                        }

                        final Executor executor = taskExecutor.getExecutor();
                        return settingProvider
                                .getEventRuleAsync("crash")
                                .onSuccessTask(executor,
                                        new SuccessContinuation<EventRule, Void>() {
                                            public DetachEvent onEventRule(EventRule settingsData) {
                                                if (settingsData != null && settingsData.isEnable()) {

                                                    // With sendImmediately false the session argument is
                                                    // null; with true it is the crashed session's ID.
                                                    return MomentItem.whenAll(
                                                            Arrays.asList(
                                                                    reportStore.sendReports(executor, !sendImmediately ? null : sessionId)));
                                                } else {
                                                    Logger.getLogger().w("Cannot send reports at crash time as crash isn't enabled");
                                                    return MomentItem.forResult(null);
                                                }
                                            }

                                            @Override
                                            public DetachEvent then(EventRule appSettingsData) {
                                                return onEventRule(appSettingsData);
                                            }
                                        });

                    }

                });

        // Only the blocking variant waits; with sendImmediately true the method returns while the
        // work is still queued.
        if (!sendImmediately) {
            try {
                TaskUtils.awaitResult(handleSessionTask);
            } catch (TimeoutException e) {
                // Timed out waiting for the session to be fully handled.
                Logger.getLogger().e("Cannot send reports. Timed out while fetching settings.");
            } catch (Exception e) {
                // Some other error occurred. Log it and continue on.
                Logger.getLogger().e("Error handling uncaught exception", e);
            }
        }
    }

    /**
     * Runs on the worker through handleAnrFile; the trace goes to the newest open session, which
     * is then rotated.
     */
    public void handleAnr(File anrFile) {
        Logger.getLogger().d("Handling anr for session: " + findLatestSessionId());
        final long eventTimestampMillis = System.currentTimeMillis();

        // 获取当前最新Session，作为当前ANR所在session
        final String sessionId = findLatestSessionId();
        if (sessionId == null) {
            Logger.getLogger().e("Tried to write a anr while no session was open.");
            return;
        }

        // readFully returns null on IOException, and TextUtils.isEmpty treats null like an empty
        // trace, so unreadable or empty traces write nothing and create no marker.
        String trace = readFully(anrFile);
        if (TextUtils.isEmpty(trace)) {
            Logger.getLogger().e("tried to read trace.anr while no data was read.");
            return;
        }
        markerStore.create();

        reportStore
                .persistAnrEvent(trace, sessionId, eventTimestampMillis);


        // Uses the sessionSettings stored by install, not a parameter.
        closeOpenSessions(sessionSettings);
        String nextSessionId = new SessionIdGenerator().generate();
        // Unlike the default uncaught-exception path, the new session always gets user metadata.
        openSession(nextSessionId, true);


        if (!dataCollection.isAutomaticDataCollectionEnabled()) {
            return;
        }

        final Executor executor = taskExecutor.getExecutor();
        // The send task is not returned, so handleAnrFile's wait ends once the rule lookup is
        // issued, not when the reports are sent.
        settingProvider
                .getEventRuleAsync("crash")
                .onSuccessTask(executor,
                        new SuccessContinuation<EventRule, Void>() {
                            public DetachEvent onEventRule(EventRule settingsData) {
                                if (settingsData != null && settingsData.isEnable()) {

                                    return MomentItem.whenAll(
                                            Arrays.asList(
                                                    reportStore.sendReports(executor, null)));
                                } else {
                                    Logger.getLogger().w("Cannot send reports at crash time as crash isn't enabled");
                                    return MomentItem.forResult(null);
                                }
                            }

                            @Override
                            public DetachEvent then(EventRule appSettingsData) {
                                return onEventRule(appSettingsData);
                            }
                        });

    }

    /**
     * Lags are not stored in reportStore; the JSON event goes straight to the reporter.
     */
    public void reportLag(LagInfo lagInfo) {
        Logger.getLogger().d("Handling lag for session: " + findLatestSessionId());
        final String sessionId = findLatestSessionId();
        if (sessionId == null) {
            Logger.getLogger().e("Tried to write a lag while no session was open.");
            return;
        }
        // A null event means nothing is reported.
        JSONObject event = reportStore.buildLagEvent(lagInfo, sessionId, lagInfo.getStartTime());
        if (null != event) {
            // Tagged "lag", with the lag's start time and sample rate passed along.
            ReportData reportData = new ReportData("lag", lagInfo.getStartTime(), null, event, new Sdk("3.9.1", "crashAnalysis"), null, lagInfo.getSampleRate(), null, null, null, null, false);
            reporter.report(reportData);
        }
    }

    /**
     * Reading the marker consumes it, so a second call returns false unless the newest session
     * holds native crash data.
     */
    public boolean hasPreviousCrash() {
        if (markerStore.isPresent()) {
            Logger.getLogger().v("Found previous crash marker.");
            markerStore.remove();
            return true;
        } else {
            String sessionId = findLatestSessionId();
            return sessionId != null && nativeComponent.hasCrashDataForSession(sessionId);
        }
    }

    /**
     * The given task must resolve to the crash EventRule; sending waits on it after the
     * send/delete decision.
     */
    public DetachEvent sendCachedCrashReports(final DetachEvent task) {
        if (!reportStore.hasReportsToSend()) {
            Logger.getLogger().v("No crash reports are available to be sent.");
            // Nothing cached: the decision settles to FALSE and the returned task completes
            // immediately.
            sendDecision.trySetResult(Boolean.FALSE);
            return MomentItem.forResult(null);
        }
        Logger.getLogger().v("Crash reports are available to be sent.");
        return prepareUnsentReports()
                .continueOnSuccess(
                        new SuccessContinuation<Boolean, Void>() {
                            @Override
                            public DetachEvent then(Boolean send) {
                                return taskExecutor.submitTask(
                                        new Callable<DetachEvent>() {
                                            @Override
                                            public DetachEvent call() {
                                                // FALSE comes only from unsentReportsSignal, and
                                                // then every stored report is removed.
                                                if (!send) {
                                                    Logger.getLogger()
                                                            .v("Deleting cached crash reports...");
                                                    reportStore.deleteAllReports();
                                                    deleteFinished.trySetResult(null);
                                                    return MomentItem.forResult(null);
                                                }

                                                Logger.getLogger().d("Sending cached crash reports...");
                                                // send is true in this branch, so permission is
                                                // always granted here.
                                                dataCollection.grantDataCollectionPermission(send);

                                                final Executor executor = taskExecutor.getExecutor();
                                                // Waits for the crash event rule before sending
                                                return task.onSuccessTask(
                                                        executor,
                                                        new SuccessContinuation<EventRule, Void>() {
                                                            public DetachEvent onEventRule(EventRule settingsData) {
                                                                // A disabled or missing rule leaves the cached
                                                                // reports on disk and deleteFinished as it was.
                                                                if (settingsData != null && settingsData.isEnable()) {

                                                                    reportStore.sendCachedReports(executor);
                                                                    deleteFinished.trySetResult(null);
                                                                    return MomentItem.forResult(null);
                                                                } else {
                                                                    Logger.getLogger().w("Cannot send reports at crash time as crash isn't enabled");
                                                                    return MomentItem.forResult(null);
                                                                }
                                                            }

                                                            @Override
                                                            public DetachEvent then(EventRule appSettingsData) {
                                                                return onEventRule(appSettingsData);
                                                            }
                                                        });
                                            }
                                        });
                            }
                        });
    }

    /**
     * Queued on the worker; skipped if a crash or ANR is being handled when it runs.
     */
    public void recordSessionStart(final long timestamp, final String sessionId) {
        taskExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                if (!isHandlingCrash()) {
                    sessionStarter.recordSessionStart(timestamp, sessionId);
                }

                return null;
            }
        });
    }

    /**
     * The timestamp is taken on the caller thread; the crash check and the write happen later on
     * the worker.
     */
    public void logNonFatalException(final Thread thread, final Throwable ex) {
        final long timestampMillis = System.currentTimeMillis();
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isHandlingCrash()) {
                    final String sessionId = findLatestSessionId();
                    if (sessionId == null) {
                        Logger.getLogger().w("Tried to write a non-fatal exception while no session was open.");
                        return;
                    }
                    reportStore.persistNonFatalEvent(ex, thread, sessionId, timestampMillis);
                }
            }
        });
    }

    /**
     * Writes a logged exception. Urgent exceptions rotate the session and are sent right away
     * when crash reporting is enabled.
     */
    public void logException(final ExceptionModel exceptionModel) {
        final long timestampMillis = System.currentTimeMillis();
        // Urgent exceptions are throttled on the caller thread before queueing; a dropped one is
        // not written, yet a quitApp request still exits the app.
        if (exceptionModel.isUrgent() && shouldDropException(System.currentTimeMillis())) {
            Logger.getLogger().d("Dropping log exception due to queue being full: " + findLatestSessionId());
            if (exceptionModel.isQuitApp()) {
                AppLifecycleSubject.getInstance().exitApp();
            }
            return;
        }
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // While a crash is handled the whole block is skipped, including any quitApp exit.
                if (!isHandlingCrash()) {
                    final String sessionId = findLatestSessionId();
                    if (sessionId == null) {
                        Logger.getLogger().w("Tried to write exception while no session was open.");
                        return;
                    }
                    reportStore.persistException(exceptionModel, sessionId, timestampMillis);
                    // Rotating makes the persisted exception part of a closed session, so
                    // sendReports can pick it up at once.
                    if (exceptionModel.isUrgent()) {
                        // close the current session and open a new one so the report can be sent right away
                        closeOpenSessions(sessionSettings);
                        openSession(new SessionIdGenerator().generate(), true);
                        // Exiting happens after the rotation but before any sending.
                        if (exceptionModel.isQuitApp()) {
                            AppLifecycleSubject.getInstance().exitApp();
                            return;
                        }

                        if (!dataCollection.isAutomaticDataCollectionEnabled()) {
                            return;
                        }

                        // Synchronous lookup on the worker, unlike the async rule fetch on the
                        // fatal paths.
                        EventRule eventReportInfo = settingProvider
                                .getEventRuleSync("crash");
                        if (eventReportInfo == null || !eventReportInfo.isEnable()) {
                            Logger.getLogger().w("Cannot send reports at crash time as crash isn't enabled");
                            return;
                        }

                        reportStore
                        .sendReports(taskExecutor.getExecutor(), null);

                    } else {
                        // Non-urgent exceptions with quitApp exit only after being persisted.
                        if (exceptionModel.isQuitApp()) {
                            AppLifecycleSubject.getInstance().exitApp();
                        }
                    }
                }
            }
        });
    }

    public void addLogs(List logs) {
        dataRecorder.addLogs(logs);
    }

    /**
     * Same error handling as setCustomAttribute: rethrow on debuggable builds, otherwise log and
     * ignore.
     */
    public void addCustomAttribute(String key, String value) {
        try {
            dataRecorder.addCustomAttribute(key, value);
        } catch (IllegalArgumentException iae) {
            if (context != null && CommonUtils.isDebuggable(context)) {
                throw iae;
            }
            Logger.getLogger().e("Attempting to set custom attribute with null key, ignoring.");
        }
    }

    public void addCustomAttributes(Map attributes) {
        dataRecorder.addCustomAttributes(attributes);
    }

    /**
     * The timestamp is taken before the components prepare, so the recorded begin time precedes
     * their setup; a null ID skips only the metadata write.
     */
    private void openSession(final String sessionId, boolean writeUserMetadata) {
        final long eventTimestampMillis = System.currentTimeMillis();
        Logger.getLogger().d("Opening a new session with ID " + sessionId);

        anrComponent.prepareAnrSession(sessionId);
        nativeComponent.prepareNativeSession(sessionId);
        if (writeUserMetadata && sessionId != null) {
            dataRecorder.writeUserMetadata(context, sessionId);
        }
        sessionStarter.setCurrentSession(sessionId);

        reportStore.onBeginSession(sessionId, eventTimestampMillis);
    }

    public void closeOpenSessions(SessionSettings sessionSettings) {
        closeSessions(false, sessionSettings);
    }

    /**
     * Example: open IDs [C, B, A] with C at index 0. skipCurrentSession true gives offset 1: B
     * gets exit-info and native events and C is passed on as the session to keep. False gives
     * offset 0: C is handled and nextSessionId is null. Size at or below the offset returns early.
     */
    private void closeSessions(final boolean skipCurrentSession, SessionSettings sessionSettings) {
        final int offset = skipCurrentSession ? 1 : 0;
        final List<String> openSessionList = new ArrayList<>(reportStore.listSortedOpenSessionIds());
        if (openSessionList.size() <= offset) {
            Logger.getLogger().v("No open sessions to be closed.");
            return;
        }

        // Only this one session receives exit-info and native events on each call.
        final String sessionIdToClose = openSessionList.get(offset);

        // Exit-info events are written only when anrComponent reports that ANR detection is not
        // supported.
        if (!anrComponent.isAnrDetectedSupported()) {
            writeExitInfoEvents(sessionIdToClose);
        }
        boolean hasCrashedInPreviousSession = nativeComponent.hasCrashDataForSession(sessionIdToClose);
        if (hasCrashedInPreviousSession) {
            writeNativeEvent(sessionIdToClose);
        }

        final String nextSessionId = skipCurrentSession ? openSessionList.get(0) : null;
        // -1 when no crash marker exists; otherwise the marker file's last-modified time.
        long launchTime = -1L;
        if (markerStore.isPresent()) {
            File markerFile = markerStore.getMarkerFile();
            launchTime = markerFile.lastModified();
        }
        reportStore.finalizeSessions(System.currentTimeMillis(), launchTime, nextSessionId);
    }

    private void writeExitInfoEvents(final String sessionId) {
        // ApplicationExitInfo needs API 30 (R) or later; older devices only log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List historicalProcessExitReasons = ActionEffectQueue.getHistoricalExitReasons(activityManager);
            if (historicalProcessExitReasons.size() == 0) {
                Logger.getLogger().v("No ApplicationExitInfo available. Session: " + sessionId);
            } else {
                // Built from files of the closed session, so the events carry that session's start
                // and custom data rather than the live ones.
                SessionStarter mSessionStarter = new SessionStarter(fileStore, sessionId);
                CustomDataRecorder customDataRecorder = CustomDataRecorder.loadFromExistingSession(sessionId, fileStore, taskExecutor);
                reportStore.persistExitInfoEvents(sessionId, historicalProcessExitReasons, mSessionStarter, customDataRecorder);
            }
        } else {
            Logger.getLogger()
                .v("ANR feature enabled, but device is API " + Build.VERSION.SDK_INT);
        }
    }

    // Private API
    private void writeNativeEvent(String sessionId) {
        // Skips when no non-empty minidump, no exit info and no non-empty tombstone file exist, or
        // when the native session directory is not a directory.
        Logger.getLogger().v("write native event for session " + sessionId);
        NativeSessionFileProvider nativeSessionFileProvider = nativeComponent.getSessionFileProvider(sessionId);
        File minidumpFile = nativeSessionFileProvider.getMinidumpFile();
        File tombstoneInfoFile = nativeSessionFileProvider.getTombstoneInfoFile();
        CrashAnalysisReport.ApplicationExitInfo exitInfo = nativeSessionFileProvider.getApplicationExitInto();
        if (hasNoNativeData(minidumpFile, exitInfo, tombstoneInfoFile)) {
            Logger.getLogger().w("No native core present for session " + sessionId);
            return;
        }
        // Picks the first available source in order: minidump mtime, exit-info timestamp,
        // tombstone mtime, then now.
        long timestamp = getReportTimestamp(minidumpFile, exitInfo, tombstoneInfoFile);
        File nativeSessionDir = fileStore.getNativeSessionDir(sessionId);
        if (!nativeSessionDir.isDirectory()) {
            Logger.getLogger().w("Couldn't create directory to store native session files, aborting.");
            return;
        }
        // The files are written into the native session directory before the event is persisted
        // with the session's stored custom data.
        List<NativeFile> nativeFiles = buildNativeFiles(nativeSessionFileProvider, exitInfo);
        NativeFileWriter.writeFiles(nativeSessionDir, nativeFiles);
        CustomDataRecorder dataRecorder = CustomDataRecorder.loadFromExistingSession(sessionId, fileStore, taskExecutor);

        reportStore.persistNativeEvent(timestamp, sessionId, nativeFiles, exitInfo, dataRecorder);
    }

    /**
     * Decides whether an urgent exception should be dropped; maxUrgentExceptions serves as both
     * limit and queue size, and every call, dropped or not, records its time. With limit 3 and
     * calls at 0, 10 and 20 s, all pass; at 30 s the queue [0,10,20] gives 30-0 < 60 s, so it
     * drops. At 70 s the oldest entry is trimmed, 70-10 = 60 s is not under a minute, so it
     * passes.
     */
    private synchronized boolean shouldDropException(long captureTime) {
        double maxQueueTimeWindow = sessionSettings.getSettingsData().maxUrgentExceptions;
        double maxQueueSize = maxQueueTimeWindow;
        // A limit of 0 never drops: the queue is trimmed to empty, peekFirst returns null and
        // false is returned.
        if (recentCrashTimes.size() < maxQueueSize) {
            recentCrashTimes.addLast(captureTime);
            return false;
        }

        // The queue can hold limit+1 entries after a drop check; trimming brings it back to the
        // limit before comparing the oldest time.
        while (recentCrashTimes.size() > maxQueueSize) {
            recentCrashTimes.pollFirst();
        }

        Long firstEntryTime = (Long) recentCrashTimes.peekFirst();
        recentCrashTimes.addLast(captureTime);
        if (firstEntryTime == null) {
            return false;
        }
        // Returns true if the latest time is within the first allotted time, false otherwise.
        return (captureTime - firstEntryTime) < 1000 * 60;
    }

    /**
     * True only when all three sources are absent; any one usable source is enough to write a
     * native event.
     */
    private static boolean hasNoNativeData(
            File minidumpFile,
            CrashAnalysisReport.ApplicationExitInfo exitInfo,
            File tombstoneFile
    ) {
        return !isNonEmptyRegularFile(minidumpFile)
                && exitInfo == null
                && !isNonEmptyFile(tombstoneFile);
    }

    /**
     * Null, missing, directory and zero-length files all give false.
     */
    private static boolean isNonEmptyRegularFile(File file) {
        return (file != null && file.exists() && file.isFile() && file.length() > 0L);
    }

    /**
     * Same test as isNonEmptyRegularFile.
     */
    private static boolean isNonEmptyFile(File file) {
        return (file != null && file.exists() && file.isFile() && file.length() > 0L);
    }

    /**
     * Same priority as used for the event data; the current time is the fallback when no source
     * exists.
     */
    private static long getReportTimestamp(
            File minidumpFile, CrashAnalysisReport.ApplicationExitInfo exitInfo, File tombstoneFile) {

        if (isNonEmptyRegularFile(minidumpFile)) {
            return minidumpFile.lastModified();
        }
        if (exitInfo != null) {
            return exitInfo.getTimestamp();
        }
        if (isNonEmptyFile(tombstoneFile)) {
            return tombstoneFile.lastModified();
        }
        return System.currentTimeMillis();
    }

    /**
     * Reads the whole file as UTF-8 in 8192-char chunks; any IOException, including a missing
     * file, gives null.
     */
    private static String readFully(File file) {
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            StringBuilder b = new StringBuilder();
            char[] buffer = new char[8192];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                b.append(buffer, 0, read);
            }
            return b.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The first eight entries are always added, in this order; the tombstone entry is added only
     * without exit info, and with a null file when the tombstone is empty or missing.
     */
    public static List<NativeFile> buildNativeFiles(NativeSessionFileProvider provider, CrashAnalysisReport.ApplicationExitInfo exitInfo) {
        List<NativeFile> files = new ArrayList<>();
        files.add(new FileBackedNativeFile("crash_meta_file", "metadata", provider.getMetadataFile()));
        files.add(buildMinidumpFile(provider));
        files.add(new FileBackedNativeFile("crash_memory_file", "meminfo", provider.getMeminfoFile()));
        files.add(new FileBackedNativeFile("crash_status_info", "status", provider.getStatusFile()));
        files.add(new FileBackedNativeFile("crash_logcat", "logcat", provider.getLogcatFile()));
        files.add(new FileBackedNativeFile("crash_maps", "maps", provider.getMapsFile()));
        files.add(new FileBackedNativeFile("crash_fds", "fds", provider.getFdsFile()));
        files.add(new FileBackedNativeFile("crash_java_stack", "javastack", provider.getJavaStackFile()));
        if (exitInfo == null) {
            File tombstoneInfoFile = provider.getTombstoneInfoFile();
            files.add(new FileBackedNativeFile("crash_tombstone_info", "tombstone", (File) (isNonEmptyFile(tombstoneInfoFile) ? tombstoneInfoFile : null)));
        }
        return files;
    }

    /**
     * An empty or missing minidump still yields an entry, with a null file, so the list always has
     * its minidump slot.
     */
    private static NativeFile buildMinidumpFile(NativeSessionFileProvider provider) {
        File minidumpFile = provider.getMinidumpFile();

        if (isNonEmptyRegularFile(minidumpFile)) {
            return new FileBackedNativeFile("minidump_file", "minidump", minidumpFile);
        }
        return new FileBackedNativeFile("minidump_file", "minidump", (File) null);
    }
}
