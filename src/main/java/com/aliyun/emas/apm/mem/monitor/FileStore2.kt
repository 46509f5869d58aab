/*
 * Lays out memory-monitoring files under .emas-apm-mem in the app's private files directory:
 * open-sessions/<sessionId> holds each session and reports holds analysed results. Each getter
 * calls mkdirs, so reading a path also creates the folder, and the Java-leak names reuse the same
 * folders.
 */
package com.aliyun.emas.apm.mem.monitor

import android.content.Context
import java.io.File

/**
 * 内存监控的文件布局：每个会话一个目录（堆转储与会话信息），分析后的报告放在报告目录，
 * 等待上报。
 */
class FileStore2(context: Context) {

    private val rootDir = File(context.filesDir, ".emas-apm-mem")

    /** 尚未分析的会话目录所在处 */
    val openSessionsDir: File
        get() = File(rootDir, "open-sessions").apply { mkdirs() }

    /** Java 内存泄漏分析的会话目录所在处（即尚未分析的会话） */
    val javaLeakDir: File
        get() = openSessionsDir

    /** 分析后待上报的报告 */
    val reportDir: File
        get() = File(rootDir, "reports").apply { mkdirs() }

    /** Java 内存泄漏报告（与 [reportDir] 相同） */
    val javaLeakReportDir: File
        get() = reportDir

    fun getSessionDir(sessionId: String): File = File(openSessionsDir, sessionId).apply { mkdirs() }

    /**
     * Creates the session folder, but not the file itself.
     */
    fun getSessionFile(sessionId: String, fileName: String): File = File(getSessionDir(sessionId), fileName)

    fun getJavaLeakSessionDir(sessionId: String): File = getSessionDir(sessionId)
}
