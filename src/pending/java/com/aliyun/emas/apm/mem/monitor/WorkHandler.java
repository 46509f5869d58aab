/*
 * Runs the monitor's periodic work on the worker looper, dispatching on three message codes that
 * MemMonitorCore schedules. CHECK_TASK runs one detection pass and reschedules itself until a dump
 * happens or tracking ends. REPORT_OLD_SESSION records the names of files in the report directory
 * and starts the upload service. ANALYSIS_OLD_SESSION then prunes open sessions, deleting those
 * already recorded and those past six, and enqueues heap analysis for the rest. The handler
 * reaches the core's private state through its static accessors.
 */
package com.aliyun.emas.apm.mem.monitor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.mem.monitor.javaleak.analysis.HeapAnalysisService;
import com.aliyun.emas.apm.mem.monitor.javaleak.send.JavaLeakService;
import com.aliyun.emas.apm.settings.EventRule;
import com.aliyun.emas.apm.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * 【core】WorkHandler 工作线程任务处理handler
 */
class WorkHandler extends Handler {

    /**
     * 消息类型
     */
    static final class Event {
        /**
         * The codes must stay distinct, because the scheduling methods remove pending messages by
         * code before sending again.
         */
        static final int CHECK_TASK = 1;
        static final int REPORT_OLD_SESSION = 2;
        static final int ANALYSIS_OLD_SESSION = 3;
    }

    final MemMonitorCore monitor;
    final FileStore2 fileStore;
    final Logger logger;

    public WorkHandler(
            MemMonitorCore monitor,
            Looper looper,
            FileStore2 fileStore,
            Logger logger) {
        super(looper);
        this.monitor = monitor;
        this.fileStore = fileStore;
        this.logger = logger;
    }

    /**
     * Orders files oldest first by last-modified time; for example, times 100 and 200 give a
     * negative result.
     */
    public static int compareByLastModified(File f, File f2) {
        return compareFiles(f, f2);
    }

    private static int compareFiles(File o1, File o2) {
        return Long.compare(o1.lastModified(), o2.lastModified());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case Event.ANALYSIS_OLD_SESSION:
                // listFiles returns null when the directory is missing or unreadable; both null
                // and empty end in the log message below.
                File[] openSessionFiles = this.fileStore.getOpenSessionsDir().listFiles();
                if (openSessionFiles != null && openSessionFiles.length > 0) {
                    ArrayList<File> fileList = new ArrayList<>(Arrays.asList(openSessionFiles));
                    // Which sessions count toward the limit of six depends on the
                    // FileOrderComparator order.
                    Collections.sort(fileList, new FileOrderComparator());
                    int openSessionSize = 0;
                    for (int i = 0; i < fileList.size(); i++) {
                        File orderFile = (File) fileList.get(i);
                        // Only unreported sessions count. For example, with nine entries where the
                        // first two are reported, those two are deleted, the next six are kept,
                        // and the ninth is deleted; once six are counted, every later entry is
                        // deleted.
                        if (openSessionSize < 6) {
                            // Stays null until REPORT_OLD_SESSION finds report files; until then
                            // nothing is deleted for having been reported.
                            if (MemMonitorCore.getAnalyzedSessions(monitor) != null
                                    && MemMonitorCore.getAnalyzedSessions(monitor).contains(orderFile.getName())) {
                                this.logger.d("delete session=" + orderFile.getName() + " as has been analysis");
                                FileUtils.INSTANCE.delete(orderFile);
                            } else {
                                ++openSessionSize;
                            }
                        } else {
                            this.logger.d("the number of open session exceeds 6, delete session=" + orderFile.getName());
                            FileUtils.INSTANCE.delete(orderFile);
                        }
                    }
                    this.logger.i("exist " + openSessionSize + " history open session");
                    if (openSessionSize > 0) {
                        // The rule is passed only if it is a LargeObjectConfig, otherwise null.
                        // The last argument is true here, while the current-session dump passes
                        // false.
                        EventRule eventRule = MemMonitorCore.getSettingProvider(monitor).getEventRuleSync("mem_leak");
                        HeapAnalysisService.Companion.enqueue(MemMonitorCore.getContext(monitor), eventRule instanceof LargeObjectConfig ? (LargeObjectConfig) eventRule : null, MemMonitorCore.getSessionId(monitor), true);
                    }
                } else {
                    this.logger.d("no history open session need to analysis");
                }
                break;
            case Event.REPORT_OLD_SESSION:
                File[] analysedSessionFiles = this.fileStore.getReportDir().listFiles();
                if (analysedSessionFiles != null && analysedSessionFiles.length > 0) {
                    // A new set replaces any earlier one. Names are cut at the first dot, for
                    // example "abc.x.y" becomes "abc", before they are compared with open-session
                    // names.
                    MemMonitorCore.setAnalyzedSessions(monitor, new HashSet());
                    for (File analysisSessionFile : analysedSessionFiles) {
                        String analysisSessionName = analysisSessionFile.getName();
                        if (analysisSessionName.contains(".")) {
                            analysisSessionName = analysisSessionName.substring(0, analysisSessionName.indexOf('.'));
                        }
                        MemMonitorCore.getAnalyzedSessions(monitor).add(analysisSessionName);
                    }
                    this.logger.i("exist " + analysedSessionFiles.length + " java memory data, start to report");
                    JavaLeakService.Companion.start(MemMonitorCore.getContext(monitor), MemMonitorCore.getSessionId(monitor), true);
                }
                break;
            case Event.CHECK_TASK:
                // After a dump no more checks are needed; stopCheck removes any pending check.
                if (MemMonitorCore.isDumped(monitor)) {
                    MemMonitorCore.stopCheck(monitor);
                    return;
                }
                // true means no checker fired, so another check runs in five seconds. false means
                // a dump or release happened, or the rule was missing.
                if (MemMonitorCore.tryDumpFor(monitor)) {
                    MemMonitorCore.scheduleCheckFor(monitor);
                } else {
                    MemMonitorCore.stopCheck(monitor);
                }
                break;
        }
    }
}
