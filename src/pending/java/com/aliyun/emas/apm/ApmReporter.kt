/*
 * Sends APM report data to a remote gateway and drives registered report triggers on timers and on
 * app background/foreground switches. A report is built into a JSON body, filling app, device,
 * network, session and user fields when the data omits them. The body is then gzip-compressed,
 * signed with the app key and secret, and POSTed, and the outcome is written back into the same
 * ReportData. Asynchronous reports run on a bounded thread pool and complete a future, while
 * reportSync runs on the caller's thread. Triggers are grouped by period in a lock-guarded map,
 * and each period has one main-thread runnable that hops onto a single trigger thread, calls its
 * triggers and reposts itself while the app is in the foreground.
 */
package com.aliyun.emas.apm

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject
import com.aliyun.emas.apm.lifecycle.LifecycleObserver
import com.aliyun.emas.apm.logger.Logger
import com.aliyun.emas.apm.report.AppInfo
import com.aliyun.emas.apm.report.DeviceInfo
import com.aliyun.emas.apm.report.ReportData
import com.aliyun.emas.apm.report.ReportTrigger
import com.aliyun.emas.apm.report.Reporter
import com.aliyun.emas.apm.report.TriggerType
import com.aliyun.emas.apm.util.AppUtils
import com.aliyun.emas.apm.util.DeviceUtils
import com.aliyun.emas.apm.util.HmacUtils
import com.aliyun.emas.apm.util.NetworkUtils
import com.aliyun.emas.apm.util.UUIDUtils
import org.json.JSONObject
import utdid.UtdidHelper
import app.tasks.DetachEvent as ReportFuture
import app.tasks.TaskCompletionSource as ReportCompletion
import common.UserSession
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.GZIPOutputStream

/**
 * Construction registers the lifecycle observer. From then on, going to the background pauses
 * periodic triggers, and returning to the foreground fires SWITCHING_FG and restarts them.
 */
internal class ApmReporter(
    private val context: Context,
    private val apmOptions: ApmOptions,
    private val apmSession: ApmSession,
    private val logger: Logger,
    private val startupTime: StartupTime
) : Reporter {
    /**
     * Numbers report-pool threads from 1 upward: reporter-1, reporter-2, and so on.
     */
    private val threadCounter = AtomicInteger(1)
    /**
     * Work queue of the report pool. Up to 3 threads run until 100 tasks wait here, and extra
     * threads up to 5 start only once it is full. A task arriving after that is rejected, and
     * report() marks it failed.
     */
    private val triggerQueue = ArrayBlockingQueue<Runnable>(100)
    /**
     * One thread runs every trigger callback in submission order, so periodic, background and
     * foreground notifications never overlap.
     */
    private val triggerExecutor = Executors.newSingleThreadExecutor(ThreadFactory { createTriggerThread(it) })
    /**
     * Triggers are keyed by period in ms, and key 0 holds triggers with no period, which fire only
     * on app switches. This is a plain HashMap, so every access holds lock.
     */
    private val reporterTriggers = HashMap<Long, CopyOnWriteArrayList<ReportTrigger>>()
    /**
     * Holds one self-reposting main-thread runnable per positive period. The same instance must be
     * used for postDelayed and removeCallbacks.
     */
    private val periodicTasks = ConcurrentHashMap<Long, Runnable>()
    private val lock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lifecycleTrigger = object : LifecycleObserver {
        override fun onBackground(activity: Activity) {
            // Cancels pending periodic posts so no periodic run starts while the app is in the
            // background.
            periodicTasks.forEach { (_, runnable) ->
                mainHandler.removeCallbacks(runnable)
            }
            try {
                // The background notification runs on the trigger thread; a rejected hand-off is
                // only logged.
                triggerExecutor.execute(Runnable { this.triggerBackground() })
            } catch (e: Exception) {
                logger.e("trigger report error.", e)
            }
        }

        override fun onForeground(activity: Activity) {
            dispatchSwitchTrigger()
        }

        fun triggerBackground() {
            try {
                notifyTriggers(TriggerType.SWITCHING_BG)
            } catch (e: Exception) {
                logger.e("trigger report error.", e)
            }
        }
    }

    private val reportExecutor = ThreadPoolExecutor(
        3, 5, 60, TimeUnit.SECONDS,
        triggerQueue, ThreadFactory { createReporterThread(it) }
    )

    init {
        AppLifecycleSubject.getInstance().addObserver(lifecycleTrigger)
    }

    private fun createReporterThread(runnable: Runnable): Thread {
        return Thread(runnable, "reporter-" + threadCounter.getAndIncrement())
    }

    companion object {
        /**
         * Default and minimum period, in ms; shorter positive periods are raised to it.
         */
        private const val DEFAULT_TRIGGER_PERIODICITY = 60000

        private fun createTriggerThread(runnable: Runnable): Thread {
            return Thread(runnable, "report-trigger")
        }

    }

    override fun addReportTrigger(reportTrigger: ReportTrigger) {
        this.registerTrigger(reportTrigger, DEFAULT_TRIGGER_PERIODICITY.toLong())
    }

    /**
     * 移除上报触发器
     *
     * @param reportTrigger 触发器
     */
    override fun removeReportTrigger(reportTrigger: ReportTrigger) {
        // Removes the trigger from whichever period list holds it. A list that becomes empty drops
        // its key and cancels and forgets that period's runnable, so a later registration at that
        // period starts a fresh timer.
        synchronized(lock) {
            val iterator = reporterTriggers.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val triggers = entry.value
                if (!triggers.contains(reportTrigger)) {
                    continue
                }
                triggers.remove(reportTrigger)
                if (triggers.isEmpty()) {
                    iterator.remove()
                    val runnable = periodicTasks[entry.key]
                    if (runnable != null) {
                        mainHandler.removeCallbacks(runnable)
                        periodicTasks.remove(entry.key)
                    }
                }
            }
        }
    }

    /**
     * Does not throw on a full pool. A rejected task is completed at once with success=false;
     * otherwise the future completes when ReportTask finishes sendReport.
     */
    override fun report(data: ReportData): ReportFuture<ReportData> {
        val completion = ReportCompletion<ReportData>()
        try {
            reportExecutor.execute(ReportTask(data, completion))
        } catch (exception: RejectedExecutionException) {
            logger.d("report task encounter exception.", exception)
            data.success = false
            completion.trySetResult(data)
        }
        return completion.task
    }

    override fun reportSync(data: ReportData): ReportData {
        // Does the network I/O on the calling thread, so it must not be called from the main
        // thread.
        return this.sendReport(data)
    }

    /**
     * Runs on the trigger thread. It copies this period's list under lock and calls the triggers
     * outside it, so one throwing trigger is logged and the rest still run.
     */
    private fun runPeriodicTrigger(periodicity: Long) {
        try {
            if (AppLifecycleSubject.getInstance().isBackground) {
                return
            }
            val triggers = synchronized(lock) {
                reporterTriggers[periodicity]?.toList() ?: emptyList()
            }
            for (reporterTrigger in triggers) {
                try {
                    reporterTrigger.onReportTrigger(TriggerType.PERIODIC)
                } catch (e: Exception) {
                    logger.e("trigger report error.", e)
                }
            }
        } catch (e: Exception) {
            logger.e("trigger report error.", e)
        } finally {
            // Reposting only in the foreground ends the chain on backgrounding;
            // rescheduleAllPeriodic restarts it on return.
            if (!AppLifecycleSubject.getInstance().isBackground) {
                reschedulePeriodic(periodicity)
            }
        }
    }

    private fun reschedulePeriodic(periodicity: Long) {
        // Does nothing when the period was removed in the meantime, which stops that chain.
        val runnable = periodicTasks[periodicity]
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable)
            mainHandler.postDelayed(runnable, periodicity)
        }
    }

    /**
     * For example, 0 or -5 goes under key 0 with no timer. 30000 logs a warning and is registered
     * at 60000, while 120000 gets its own 120000 list and timer.
     */
    override fun addReportTrigger(reportTrigger: ReportTrigger, periodicity: Long) {
        if (periodicity <= 0) {
            this.registerTrigger(reportTrigger, 0)
        } else if (periodicity < DEFAULT_TRIGGER_PERIODICITY) {
            logger.w(
                "report trigger periodicity too small, fallback to default. periodicity="
                        + periodicity + ", trigger=" + reportTrigger
            )
            this.addReportTrigger(reportTrigger)
        } else {
            this.registerTrigger(reportTrigger, periodicity)
        }
    }

    private fun registerTrigger(trigger: ReportTrigger, periodicity: Long) {
        synchronized(lock) {
            // A trigger may sit in only one list across all periods. Registering it again, even
            // with another period, is ignored and the original period is kept.
            if (reporterTriggers.values.any { it.contains(trigger) }) {
                logger.w(
                    "report trigger already registered, ignore. periodicity="
                            + periodicity + ", trigger=" + trigger
                )
                return
            }
            val triggers = reporterTriggers.getOrPut(periodicity) { CopyOnWriteArrayList() }
            triggers.addIfAbsent(trigger)
        }
        if (periodicity <= 0) {
            return
        }
        val runnable = Runnable { this.schedulePeriodic(periodicity) }
        // Only the first trigger of a period posts a runnable, and later ones join that timer. The
        // first periodic run comes one full period after registration.
        if (periodicTasks.putIfAbsent(periodicity, runnable) == null) {
            mainHandler.removeCallbacks(runnable)
            mainHandler.postDelayed(runnable, periodicity)
        }
    }

    private fun sendReport(data: ReportData): ReportData {
        val uuid = UUIDUtils.getUUID()
        val body = buildBody(data, uuid)
        // A null body means JSON building or compression failed; both helpers log their own error.
        val requestBody = if (body != null) gzipCompress(body) else null
        if (requestBody == null) {
            logger.e(
                ("report data has error when transform to json. eventId="
                        + data.eventId + ", sessionId=" + data.sessionId)
            )
            data.success = false
            return data
        }
        val path = data.path
        // A null path uses the upload default. Otherwise all leading slashes are trimmed and one
        // is added, so "a/b" and "//a/b" both become "/a/b".
        val urlPath: String? = if (path == null) "/log/upload" else "/" + path.trimStart('/')
        // isOnline chooses between two gateway hosts.
        val baseUrl = if (apmOptions.isOnline) {
            "https://apm-gateway.aliyuncs.com"
        } else {
            "https://pre-apm-gateway.aliyuncs.com"
        }
        val fullUrl = baseUrl + urlPath
        val connectionResult = runCatching { URL(fullUrl).openConnection() as HttpURLConnection }
        // If the connection cannot be opened, the result fails with the exception message and the
        // request is never sent.
        val connection = connectionResult.getOrElse { exception ->
            logger.e("report data error. errorMsg：" + exception.message, exception)
            data.success = false
            data.errorMsg = exception.message
            return data
        }
        try {
            configureRequest(connection, requestBody)
            writeBody(connection, requestBody)
            return readResponse(connection, data, uuid)
        } catch (e: IOException) {
            logger.e("report data fail.", e)
            data.success = false
        } finally {
            connection.disconnect()
        }
        return data
    }

    private fun completeReport(data: ReportData, completion: ReportCompletion<ReportData>) {
        // The future receives the ReportData that sendReport returns, carrying the outcome.
        val result = this.sendReport(data)
        completion.trySetResult(result)
    }

    private fun dispatchSwitchTrigger() {
        try {
            // The foreground flush waits behind any periodic or background work already queued on
            // the trigger thread.
            triggerExecutor.execute { this.flushOnForeground() }
        } catch (e: Exception) {
            logger.e("trigger report error.", e)
            // Even if the hand-off is refused, timers are restarted so periodic reporting resumes.
            if (!AppLifecycleSubject.getInstance().isBackground) {
                rescheduleAllPeriodic()
            }
        }
    }

    /**
     * Body of each period's main-thread runnable. It moves the work to the trigger thread and, if
     * that is refused while in the foreground, reposts itself so the chain continues.
     */
    private fun schedulePeriodic(periodicity: Long) {
        if (periodicity <= 0) {
            return
        }
        try {
            triggerExecutor.execute { runPeriodicTrigger(periodicity) }
        } catch (e: Exception) {
            logger.e("trigger report error.", e)
            if (!AppLifecycleSubject.getInstance().isBackground) {
                reschedulePeriodic(periodicity)
            }
        }
    }

    private fun flushOnForeground() {
        try {
            // The app may have gone back to the background before this queued task ran, in which
            // case nothing is notified or restarted.
            if (AppLifecycleSubject.getInstance().isBackground) {
                return
            }
            notifyTriggers(TriggerType.SWITCHING_FG)
        } catch (e: Exception) {
            logger.e("trigger report error.", e)
        } finally {
            if (!AppLifecycleSubject.getInstance().isBackground) {
                this.rescheduleAllPeriodic()
            }
        }
    }

    private fun rescheduleAllPeriodic() {
        // Calls removeCallbacks first so a runnable that is still pending is not posted twice.
        for ((periodicity, runnable) in periodicTasks) {
            if (periodicity > 0) {
                mainHandler.removeCallbacks(runnable)
                mainHandler.postDelayed(runnable, periodicity)
            }
        }
    }

    private fun notifyTriggers(triggerType: TriggerType) {
        // Flattens a snapshot of every list, key 0 included, so switch events reach every trigger
        // whatever its period.
        val triggers = ArrayList<ReportTrigger>()
        synchronized(lock) {
            for (reporterTriggers in reporterTriggers.values) {
                triggers.addAll(reporterTriggers.toList())
            }
        }
        for (trigger in triggers) {
            try {
                trigger.onReportTrigger(triggerType)
            } catch (e: Exception) {
                logger.e("trigger report error.", e)
            }
        }
    }

    private fun configureRequest(connection: HttpURLConnection, requestBody: ByteArray) {
        // Uses 10-second read and connect timeouts.
        connection.setReadTimeout(10000)
        connection.setConnectTimeout(10000)
        connection.setRequestMethod("POST")
        connection.setDoOutput(true)
        connection.setRequestProperty("Content-Type", "application/octet-stream")
        connection.setRequestProperty("x-apm-app-key", apmOptions.appKey)
        connection.setRequestProperty("x-apm-signature-algorithm", "EMAS-HMAC-V1")
        // The signature covers the compressed bytes, so it must be computed from the same array
        // that writeBody sends.
        connection.setRequestProperty("x-apm-signature", signBody(requestBody))
        connection.setRequestProperty("x-apm-compression", "gzip")
    }

    private fun writeBody(connection: HttpURLConnection, requestBody: ByteArray) {
        connection.getOutputStream().use { outputStream ->
            outputStream.write(requestBody)
            outputStream.flush()
        }
    }

    /**
     * Taking a lambda lets the stream getter itself throw inside runCatching. Lines are joined
     * with no separator, so line breaks are lost, and any read error gives null.
     */
    private fun readText(stream: () -> InputStream?): String? {
        return runCatching {
            stream()?.use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { reader ->
                    reader.lineSequence().joinToString(separator = "")
                }
            }
        }.getOrNull()
    }

    @Throws(IOException::class)
    private fun readResponse(
        connection: HttpURLConnection,
        data: ReportData,
        uuid: String
    ): ReportData {
        val responseCode = connection.getResponseCode()
        // Only 200 counts as success; any other code, including other 2xx codes, takes the error
        // path.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // The body is read only when needResponse is set; otherwise response is set to null.
            val responseBody = if (data.needResponse) {
                readText { connection.inputStream }
            } else {
                null
            }
            logger.d(
                "report data success. eventId="
                        + data.eventId + ", sessionId=" + resolveSessionId(data) + ", uuid=" + uuid
            )
            data.success = true
            data.response = responseBody
            return data
        }
        // A missing or unreadable error stream leaves errorMsg as an empty string.
        val errorResponse = readText { connection.errorStream } ?: ""
        logger.e(
            "report data error. eventId="
                    + data.eventId + ", sessionId=" + resolveSessionId(data) + ", uuid=" + uuid +
                    ", responseCode=" + responseCode + ", errorMsg=" + errorResponse
        )
        data.success = false
        data.errorMsg = errorResponse
        return data
    }

    /**
     * Fields missing in data are filled from this process: launchTime from startupTime, sessionId
     * through resolveSessionId, and app and device info from the context and Build. Any exception
     * is logged and gives null, which sendReport treats as a failed report.
     */
    private fun buildBody(data: ReportData, uuid: String): String? {
        return runCatching {
            val root = JSONObject()

            root.put("eventId", data.eventId)
            root.put("eventTime", data.eventTime)
            root.put("launchTime", data.launchTime ?: startupTime.epochMillis)
            root.put("payload", data.payload)
            root.put("sdk", data.sdk.toJson())
            root.put("sampleRate", data.sampleRate)
            root.put("sessionId", resolveSessionId(data))
            root.put("protocolVersion", "1.0")
            root.put("platform", "android")
            root.put("utdid", UtdidHelper.getUtdid(context))
            root.put("uuid", uuid)
            root.put("app", (data.appInfo ?: AppInfo(
                context.packageName,
                AppUtils.getVersionName(context),
                AppUtils.getVersionCode(context),
                apmOptions.channel
            )).toJson())
            root.put(
                "device", (data.deviceInfo
                    ?: DeviceInfo(
                        Build.BRAND,
                        Build.MODEL,
                        Build.VERSION.RELEASE,
                        DeviceUtils.getLanguage(),
                        DeviceUtils.getResolution(context),
                        DeviceUtils.getDeviceArchitecture(),
                        DeviceUtils.getDeviceCores(),
                        DeviceUtils.calculateTotalRamInBytes(context),
                        DeviceUtils.getDiskSpace(),
                        DeviceUtils.isEmulator(context),
                        DeviceUtils.getDeviceState(context),
                        Build.MANUFACTURER,
                        Build.PRODUCT,
                        DeviceUtils.isRooted(context)
                    )).toJson()
            )

            val network = JSONObject()
            network.put("carrier", NetworkUtils.getCarrier(context))
            network.put("access", NetworkUtils.getNetworkType(context))
            root.put("network", network)

            // A user object is added only when the id or nick is non-empty, and a null one is sent
            // as an empty string.
            if (!TextUtils.isEmpty(UserSession.getUserId()) || !TextUtils.isEmpty(UserSession.getUserNick())) {
                val user = JSONObject()
                val userId = UserSession.getUserId()
                user.put("id", userId ?: "")
                val userNick = UserSession.getUserNick()
                user.put("nick", userNick ?: "")
                root.put("user", user)
            }

            // clientTime is the moment the body was built, separate from eventTime.
            root.put("clientTime", System.currentTimeMillis())
            root.toString()
        }.onFailure {
            logger.e(
                ("report body build error. eventId="
                        + data.eventId + ", sessionId=" + data.sessionId + ", errorMsg=" + it.message)
            )
        }.getOrNull()
    }

    private fun resolveSessionId(data: ReportData): String? {
        // A null or empty id falls back to the current APM session id.
        return if (data.sessionId.isNullOrEmpty()) {
            apmSession.getSessionId()
        } else {
            data.sessionId
        }
    }

    private fun gzipCompress(body: String): ByteArray? {
        return runCatching {
            ByteArrayOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    gzipOutputStream.write(body.toByteArray(Charsets.UTF_8))
                    // finish writes the gzip trailer before the bytes are taken. toByteArray runs
                    // before use closes the stream, so without finish the output would be
                    // incomplete.
                    gzipOutputStream.finish()
                    outputStream.toByteArray()
                }
            }
        }.onFailure {
            logger.e("report body zip error. errorMsg：" + it.message)
        }.getOrNull()
    }

    private fun signBody(requestBody: ByteArray): String {
        // The MD5 string of the compressed body is appended to the app key, and that text goes
        // with the app secret to HmacUtils.getHmac.
        val md5String = HmacUtils.getMD5String(requestBody)
        return HmacUtils.getHmac(apmOptions.appKey + md5String, apmOptions.appSecret)
    }

    /**
     * Pool task that sends one report and completes its future; it is inner so it can call
     * completeReport.
     */
    inner class ReportTask(
        private val reportData: ReportData,
        private val completion: ReportCompletion<ReportData>
    ) : Runnable {
        override fun run() {
            completeReport(reportData, completion)
        }
    }
}
