/*
 * Runs heap-dump analysis in a background JobIntentService: enqueue packs a session id, a flag and
 * an optional size threshold into an Intent, and onHandleWork then analyzes either that one
 * session or every other stored session directory. For each session, the first .hprof file found
 * is opened as a heap graph and analyzed with shark. Leak traces become LeakEntry records, split
 * between a leak payload and a large-object payload. Each non-empty payload is written as a JSON
 * report into the report directory, enriched with side files read from the session directory, so
 * those files must still exist while reports are built. The session directory is then deleted, and
 * JavaLeakService is enqueued once any report file is present.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.aliyun.emas.apm.mem.monitor.javaleak.analysis

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.JobIntentService
import com.aliyun.emas.apm.mem.monitor.FileStore2
import com.aliyun.emas.apm.mem.monitor.LargeObjectConfig
import com.aliyun.emas.apm.mem.monitor.LeakEntry
import com.aliyun.emas.apm.mem.monitor.ObjectSizeFilter
import com.aliyun.emas.apm.mem.monitor.Payload
import com.aliyun.emas.apm.mem.monitor.ReferencePath
import com.aliyun.emas.apm.mem.monitor.MemMonitorCore
import com.aliyun.emas.apm.mem.monitor.javaleak.send.JavaLeakService
import com.aliyun.emas.apm.util.FileUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import shark.AndroidObjectInspectors
import shark.AndroidReferenceMatchers
import shark.FilteringLeakingObjectFinder
import shark.HeapAnalysis
import shark.HeapAnalysisFailure
import shark.HeapAnalysisSuccess
import shark.HprofHeapGraph.Companion.openHeapGraph
import shark.OnAnalysisProgressListener
import shark.ConstantMemoryMetricsDualSourceProvider as u3007o0u3007o0
import shark.FileSourceProvider as Oo0
import shark.HeapAnalyzer as u3007u3007
import shark.internal.AndroidNativeSizeMapper

/**
 * Work runs through JobIntentService, so onHandleWork is called on a background worker thread, one
 * intent at a time.
 */
class HeapAnalysisService : JobIntentService() {

    companion object {
        /**
         * Passed to the analyzer as its progress listener, so each shark analysis phase is logged
         * at info level by its readable step name.
         */
        private fun logStep(step: OnAnalysisProgressListener.Step) {
            MemMonitorCore.getInstance().logger?.i("heap analyze step: ${step.humanReadableName}")
        }

        /**
         * Only builds and queues the Intent; all file access and analysis happen later in
         * onHandleWork. With a null largeObjectConfig, the threshold extra is omitted, and
         * onHandleWork then reads it as -1.
         */
        fun enqueue(
            context: Context,
            largeObjectConfig: LargeObjectConfig?,
            sessionId: String,
            analysisOldHprof: Boolean,
        ) {
            val intent = Intent(context, HeapAnalysisService::class.java)
            intent.putExtra("extra_sessionId", sessionId)
            intent.putExtra("extra_analysis_old_hprof", analysisOldHprof)
            if (largeObjectConfig != null) {
                intent.putExtra("extra_large_object_threshold", largeObjectConfig.threshold)
            }
            // The same job id must be used on every enqueueWork call for this service class,
            // because JobIntentService ties queued work for a class to one id.
            JobIntentService.enqueueWork(
                context,
                HeapAnalysisService::class.java,
                6091126,
                intent
            )
        }
    }

    /**
     * The extras written by enqueue are read back under the same keys; a missing session id
     * arrives as null, and a missing flag arrives as false.
     */
    override fun onHandleWork(intent: Intent) {
        val sessionId = intent.getStringExtra("extra_sessionId")
        val analysisOldHprof = intent.getBooleanExtra("extra_analysis_old_hprof", false)
        // Defaults to -1 when enqueue received no config; that value is passed unchanged into
        // ObjectSizeFilter.
        val largeObjectThreshold = intent.getIntExtra("extra_large_object_threshold", -1)
        val fileStore = FileStore2(applicationContext)
        if (analysisOldHprof) {
            // listFiles returns null when the leak directory is missing or unreadable, and then
            // nothing is analyzed. Only subdirectories count as sessions; loose files are ignored.
            val dirs = fileStore.javaLeakDir.listFiles()?.let {
                val dirs = it.filter { sessionDir ->
                    sessionDir.isDirectory
                }
                // In this mode, the session named in the intent is skipped and only the others are
                // processed. For example, with dirs s1, s2 and s3 and sessionId s2, only s1 and s3
                // are analyzed.
                dirs.filter { sessionDir ->
                    sessionDir.nameWithoutExtension != sessionId
                }
            }
            if (dirs != null) {
                for (sessionDir in dirs) {
                    analyzeSession(
                        sessionDir.nameWithoutExtension,
                        fileStore,
                        largeObjectThreshold
                    )
                }
            }
        } else if (sessionId != null) {
            // When the flag is false and no session id was sent, the work item does nothing.
            analyzeSession(sessionId, fileStore, largeObjectThreshold)
        }
    }

    /**
     * Every outcome ends with the session directory deleted: here when no hprof exists or analysis
     * throws, and inside analyzeHprof after success or HeapAnalysisFailure. A session is therefore
     * analyzed at most once.
     */
    private fun analyzeSession(sessionId: String, fileStore: FileStore2, largeObjectThreshold: Int) {
        MemMonitorCore.getInstance().logger?.d("analyzeSessionHeap for session=$sessionId")

        val sessionDir = fileStore.getJavaLeakSessionDir(sessionId)
        val hprofFile = sessionDir.findFileWithExtension("hprof")
        if (hprofFile != null) {
            try {
                analyzeHprof(sessionId, hprofFile, fileStore, largeObjectThreshold)
            } catch (e: Throwable) {
                MemMonitorCore.getInstance().logger?.w(
                    "failed to analyze for session=$sessionId",
                    e
                )
                FileUtils.delete(sessionDir)
            }
        } else {
            MemMonitorCore.getInstance().logger?.d("give up analysis as can not find hprof for session=$sessionId")
            FileUtils.delete(sessionDir)
        }
    }

    private fun analyzeHprof(
        sessionId: String,
        hprofFile: File,
        fileStore: FileStore2,
        largeObjectThreshold: Int
    ) {
        // The heap graph is opened over the hprof file through the aliased shark providers, and
        // use closes it when the block ends, including on exceptions.
        u3007o0u3007o0(Oo0(hprofFile)).openHeapGraph().use { heapGraph ->
            val heapAnalyzer = u3007u3007(OnAnalysisProgressListener { step -> logStep(step) })

            // Maps object ids to native byte sizes found in the graph; ObjectSizeFilter receives
            // this map together with the threshold.
            val nativeSizes: Map<Long, Int> = AndroidNativeSizeMapper(heapGraph).mapNativeSizes()
            val objectSizeFilter = ObjectSizeFilter(nativeSizes, largeObjectThreshold)

            // The same ObjectSizeFilter is added to shark's app leaking-object filters and to the
            // object inspectors below. Objects it flags are therefore both searched for as leak
            // candidates and labelled in traces.
            val leakingObjectFilters = AndroidObjectInspectors.appLeakingObjectFilters + objectSizeFilter

            // The boolean argument asks shark to compute retained heap sizes, which fill the
            // retained byte and object counts copied into LeakEntry and ReferencePath.
            val heapAnalysis = heapAnalyzer.analyze(
                hprofFile,
                heapGraph,
                FilteringLeakingObjectFinder(
                    leakingObjectFilters
                ),
                AndroidReferenceMatchers.appDefaults,
                true,
                AndroidObjectInspectors.appDefaults + objectSizeFilter
            )
            if (heapAnalysis is HeapAnalysisSuccess) {
                val leakPayload = Payload("java_leak", hprofFile.lastModified(), eventType = "mem_leak")
                val largeObjectPayload =
                    Payload(
                        "java_alloc",
                        hprofFile.lastModified(),
                        eventType = "mem_alloc"
                    )

                // Application leaks are processed before library leaks. Both loops fill the same
                // two payloads, which are capped at 100 entries each, so application leaks take
                // priority when a cap is reached.
                for (leak in heapAnalysis.applicationLeaks) {
                    // Only the first trace of each leak group is reported. Destructuring yields
                    // the GC root type, the reference path from the root and the leaking object.
                    val (gcRootType, references, leakingObject) = leak.leakTraces[0]
                    // Traces with an empty path or more than 1000 references are skipped entirely,
                    // so they count toward neither payload.
                    if (references.isNotEmpty() && references.size <= 1000) {
                        val trace = leak.leakTraces[0]
                        // The first suspect reference, when present, names the leak as owner class
                        // plus field. For example, an origin class com.app.Foo with reference
                        // mListener gives "com.app.Foo.mListener". Without a suspect reference,
                        // the leaking object's class name is used.
                        val refFromRootGone = trace.suspectReferenceSubpath.firstOrNull()

                        val className: String
                        if (refFromRootGone != null) {
                            val referenceName = refFromRootGone.referenceGenericName
                            className =
                                refFromRootGone.originObject.className.toString() + "." + referenceName
                        } else {
                            className = trace.leakingObject.className
                        }

                        val leakEntry =
                            LeakEntry(
                                gcRootType.description,
                                className,
                                leakingObject.leakingStatusReason,
                                leakingObject.className,
                                leak.totalRetainedHeapByteSize,
                                leak.totalRetainedObjectCount,
                                leak.signature
                            )
                        // Each reference on the path is copied in order from the GC root toward
                        // the leaking object, with the leaking status and retained sizes of the
                        // object that holds that reference.
                        references.forEach {
                            leakEntry.references.add(
                                ReferencePath(
                                it.owningClassName,
                                it.referenceDisplayName,
                                it.referenceType.toString(),
                                it.originObject.leakingStatus,
                                it.originObject.leakingStatusReason,
                                it.originObject.typeName,
                                it.originObject.retainedHeapByteSize,
                                it.originObject.retainedObjectCount
                            )
                            )
                        }
                        // Entries are routed by text: a leaking-status reason containing "Large
                        // object used" goes to the java_alloc payload, and anything else goes to
                        // java_leak. Once a payload holds 100 entries, further matches are dropped
                        // without a count.
                        if (leakingObject.leakingStatusReason.contains("Large object used")) {
                            if (largeObjectPayload.leaks.size < 100){
                                largeObjectPayload.leaks.add(
                                leakEntry
                                )
                            }
                        } else {
                            if (leakPayload.leaks.size < 100) {
                                leakPayload.leaks.add(
                                leakEntry
                                )
                            }
                        }
                    }
                }
                // Library leaks go through exactly the same conversion, filtering and routing as
                // application leaks above.
                for (leak in heapAnalysis.libraryLeaks) {
                    val (gcRootType, references, leakingObject) = leak.leakTraces[0]
                    if (references.isNotEmpty() && references.size <= 1000) {
                        val trace = leak.leakTraces[0]
                        val refFromRootGone = trace.suspectReferenceSubpath.firstOrNull()

                        val className: String
                        if (refFromRootGone != null) {
                            val referenceName = refFromRootGone.referenceGenericName
                            className =
                                refFromRootGone.originObject.className.toString() + "." + referenceName
                        } else {
                            className = trace.leakingObject.className
                        }

                        val leakEntry =
                            LeakEntry(
                                gcRootType.description,
                                className,
                                leakingObject.leakingStatusReason,
                                leakingObject.className,
                                leak.totalRetainedHeapByteSize,
                                leak.totalRetainedObjectCount,
                                leak.signature
                            )
                        references.forEach {
                            leakEntry.references.add(
                                ReferencePath(
                                it.owningClassName,
                                it.referenceDisplayName,
                                it.referenceType.toString(),
                                it.originObject.leakingStatus,
                                it.originObject.leakingStatusReason,
                                it.originObject.typeName,
                                it.originObject.retainedHeapByteSize,
                                it.originObject.retainedObjectCount
                            )
                            )
                        }
                        if (leakingObject.leakingStatusReason.contains("Large object used")) {
                            if (largeObjectPayload.leaks.size < 100){
                                largeObjectPayload.leaks.add(
                                leakEntry
                                )
                            }
                        } else {
                            if (leakPayload.leaks.size < 100) {
                                leakPayload.leaks.add(
                                leakEntry
                                )
                            }
                        }
                    }
                }
                // writeReport returns early for an empty payload, so a session may produce zero,
                // one or two report files.
                MemMonitorCore.getInstance().logger?.d("find ${leakPayload.leaks.size} leaks")
                writeReport(fileStore, leakPayload, hprofFile, heapAnalysis, sessionId)
                MemMonitorCore.getInstance()
                    .logger?.d("find ${largeObjectPayload.leaks.size} large objects")
                writeReport(fileStore, largeObjectPayload, hprofFile, heapAnalysis, sessionId)

                // delete the session folder.
                val sessionDir = fileStore.getJavaLeakSessionDir(sessionId)
                FileUtils.delete(sessionDir)

                // enqueue the service
                val reportFiles = fileStore.reportDir.listFiles()
                if (reportFiles != null && reportFiles.isNotEmpty()) {
                    JavaLeakService.enqueue(applicationContext)
                }
            } else if (heapAnalysis is HeapAnalysisFailure) {
                // A failed analysis writes no report; the session is discarded.
                MemMonitorCore.getInstance().logger?.d("analyze failed for session=$sessionId")

                val sessionDir = fileStore.getJavaLeakSessionDir(sessionId)
                FileUtils.delete(sessionDir)
            }
        }
    }

    /**
     * Side files are read from the session directory, and the report is written to reportDir under
     * the name sessionId.eventType, overwriting any earlier file of that name. No file is written
     * when the payload is empty, when toJson returns null, or when the sample rate or started time
     * is missing.
     */
    private fun writeReport(
        fileStore: FileStore2,
        payload: Payload,
        hprofFile: File,
        heapAnalysis: HeapAnalysis,
        sessionId: String
    ) {
        if (payload.leaks.isEmpty()) {
            return
        }
        // For example, session "s1" gives "s1.mem_leak" for the leak payload and "s1.mem_alloc"
        // for large objects.
        val reportFile = File(fileStore.reportDir, "$sessionId.${payload.eventType}")
        val reportBody = Payload.toJson(payload)

        payload.let {
            if (reportBody != null) {
                val sessionDir = fileStore.getJavaLeakSessionDir(sessionId)
                val internalAttrsFile = sessionDir.findFileWithExtension("internal-keys")

                // A missing, empty or unparsable internal-keys file falls back to an empty array,
                // so the two measured entries below are still added.
                val internalAttrs = if (internalAttrsFile == null) {
                    JSONArray()
                } else {
                    val contentString = internalAttrsFile.readText()
                    if (TextUtils.isEmpty(contentString)) {
                        JSONArray()
                    } else {
                        try {
                            // array of { key: String, value: Any }
                            JSONArray(contentString)
                        } catch (e: JSONException) {
                            JSONArray()
                        }
                    }
                }
                // append hprof size
                run {
                    val jsonObject = JSONObject()
                    jsonObject.put("key", "hprofSize")
                    // Size of the hprof file in bytes, as reported by File.length.
                    jsonObject.put("value", hprofFile.length())
                    internalAttrs.put(jsonObject)
                }
                // append analysis duration
                run {
                    val jsonObject = JSONObject()
                    jsonObject.put("key", "analysisDurationMillis")
                    // Time shark measured for this analysis, taken from the HeapAnalysis result.
                    jsonObject.put("value", heapAnalysis.analysisDurationMillis)
                    internalAttrs.put(jsonObject)
                }
                reportBody.put("internalKeys", internalAttrs)
                attachSessionExtras(reportBody, fileStore, sessionId)

                val report = JSONObject()
                report.put("payload", reportBody)

                // The non-local return leaves writeReport, so a report without javaMemSampleRate
                // among its internal keys is never written. For example, internal keys holding
                // only startedTime produce no file.
                val sampleRate = getJavaMemSampleRate(internalAttrs)?.also {
                    report.put("sampleRate", it)
                } ?: run {
                    return
                }

                // startedTime is also required and becomes the report's eventTime. A missing value
                // again abandons the report.
                getStartedTime(internalAttrs)?.also {
                    report.put("eventTime", it)
                } ?: run {
                    return
                }

                // launchTime is optional; without it the report is still written, just without
                // that field.
                getLaunchTime(internalAttrs)?.also {
                    report.put("launchTime", it)
                }

                // append sdk
                run {
                    // The sdk and app files are optional. A missing, empty or malformed file
                    // simply leaves that field out of the report.
                    val sessionDir = fileStore.getJavaLeakSessionDir(sessionId)
                    val sdkFile = sessionDir.findFileWithExtension("sdk")
                    if (sdkFile != null) {
                        val contentSdk = sdkFile.readText()
                        if (!TextUtils.isEmpty(contentSdk)) {
                            try {
                                val sdk = JSONObject(contentSdk)
                                report.put("sdk", sdk)
                            } catch (e: JSONException) {
                            }
                        }
                    }
                }
                // append app
                run {
                    val sessionDir = fileStore.getJavaLeakSessionDir(sessionId)
                    val appFile = sessionDir.findFileWithExtension("app")
                    if (appFile != null) {
                        val contentApp = appFile.readText()
                        if (!TextUtils.isEmpty(contentApp)) {
                            try {
                                val app = JSONObject(contentApp)
                                report.put("app", app)
                            } catch (e: JSONException) {
                            }
                        }
                    }
                }
                val reportString = report.toString()
                // writeText replaces any existing content of the report file.
                reportFile.writeText(reportString)
            }
        }
    }

    /**
     * Adds device, customAttributes, user, memory and network to the report body from optional
     * side files. Each one is skipped when its file is missing, empty or not valid JSON. Custom
     * keys are added only when the array is non-empty. The same object is returned after being
     * changed in place.
     */
    private fun attachSessionExtras(
        reportBody: JSONObject,
        fileStore: FileStore2,
        sessionId: String
    ): JSONObject {
        val sessionDir: File = fileStore.getJavaLeakSessionDir(sessionId)
        val deviceFile = sessionDir.findFileWithExtension("device")
        if (deviceFile != null) {
            val contentDevice = deviceFile.readText()
            if (!TextUtils.isEmpty(contentDevice)) {
                try {
                    val device = JSONObject(contentDevice)
                    reportBody.put("device", device)
                } catch (e: JSONException) {
                }
            }
        }

        val customKeysFile = sessionDir.findFileWithExtension("custom-keys")
        if (customKeysFile != null) {
            val contentCustomKeys = customKeysFile.readText()
            if (!TextUtils.isEmpty(contentCustomKeys)) {
                try {
                    val customKeys = JSONArray(contentCustomKeys)
                    if (customKeys.length() > 0) {
                        reportBody.put("customAttributes", customKeys)
                    }
                } catch (e: JSONException) {
                }
            }
        }
        val userFile = sessionDir.findFileWithExtension("user")
        if (userFile != null) {
            val content = userFile.readText()
            if (!TextUtils.isEmpty(content)) {
                try {
                    val user = JSONObject(content)
                    reportBody.put("user", user)
                } catch (e: JSONException) {
                }
            }
        }
        val memFile = sessionDir.findFileWithExtension("mem")
        if (memFile != null) {
            val contentMem = memFile.readText()
            if (!TextUtils.isEmpty(contentMem)) {
                try {
                    val mem = JSONObject(contentMem)
                    reportBody.put("memory", mem)
                } catch (e: JSONException) {
                }
            }
        }

        val networkFile = sessionDir.findFileWithExtension("network")
        if (networkFile != null) {
            val contentNetwork: String = networkFile.readText()
            if (!TextUtils.isEmpty(contentNetwork)) {
                try {
                    val network = JSONObject(contentNetwork)
                    reportBody.put("network", network)
                } catch (e: JSONException) {
                }
            }
        }

        return reportBody
    }

    /**
     * walk visits the directory tree top-down, including nested directories, so a matching file in
     * a subdirectory is also found. The first match in walk order is returned. extension is the
     * text after the last dot, so "dump.2.hprof" matches "hprof".
     */
    private fun File.findFileWithExtension(extension: String): File? {
        return walk()
            .filter { it.isFile }
            .filter { it.extension == extension }
            .toList()
            .run {
                if (isEmpty()) {
                    null
                } else {
                    this[0]
                }
            }
    }

    /**
     * Linear scan for the first entry whose key is startedTime. An element that is not an object,
     * or that lacks a string key, makes getJSONObject or getString throw JSONException; that
     * exception reaches the catch in analyzeSession, which deletes the session directory.
     */
    private fun getStartedTime(internalAttrs: JSONArray): Long? {
        val size = internalAttrs.length()
        for (index in 0 until size) {
            val item = internalAttrs.getJSONObject(index)
            if ("startedTime" == item.getString("key")) {
                return item.getLong("value")
            }
        }
        return null
    }

    /**
     * Same first-match scan as getStartedTime for the launchTime key, and it throws in the same
     * way on malformed entries.
     */
    private fun getLaunchTime(internalAttrs: JSONArray): Long? {
        val size = internalAttrs.length()
        for (index in 0 until size) {
            val item = internalAttrs.getJSONObject(index)
            if ("launchTime" == item.getString("key")) {
                return item.getLong("value")
            }
        }
        return null
    }

    /**
     * Same scan for javaMemSampleRate. getDouble also accepts a numeric string value and throws
     * when the value is not numeric.
     */
    private fun getJavaMemSampleRate(internalAttrs: JSONArray): Double? {
        val size = internalAttrs.length()
        for (index in 0 until size) {
            val item = internalAttrs.getJSONObject(index)
            if ("javaMemSampleRate" == item.getString("key")) {
                return item.getDouble("value")
            }
        }
        return null
    }
}
