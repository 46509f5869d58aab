/*
 * Keeps the app framework config in memory and in a DataStore string entry, fetches it through the
 * injected fetch function, and logs each cache read, write, decode and fetch with its duration.
 * Reads go through loadFromCache, which fills cachedConfig from disk once under mutex. Network
 * results go through persistConfig, which writes JSON and then updates memory under the same
 * mutex. The asynchronous methods queue work with launchConfigTask on a scope whose job clearCache
 * cancels and replaces. Each new task first waits for the clear that was pending when it was
 * queued, and synchronous readers get null while a clear is active.
 */
package com.syrara.tara.manager

import android.content.Context
import android.os.Process
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.auth.UserManager
import com.android.basiclib.bean.OkResult
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.app_api.entity.Spread
import com.syrara.tara.repository.AppFrameworkRepository
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger
import logging.ThrowableFormatter

/**
 * onCacheCheckpoint is called at fixed points of cache reads and writes (CONFIG_READ,
 * BEFORE_CONFIG_WRITE, CONFIG_PERSISTED), inside the mutex, so a caller can observe or pause those
 * steps.
 */
class AppFrameworkConfigManager(
    internal val context: Context,
    scope: CoroutineScope,
    private val fetchConfig: suspend () -> OkResult<GetAppFrameworkConfigResp>,
    private val onCacheCheckpoint: (ConfigCacheCheckpoint) -> Unit = {},
) {

    // Builds its own scope on the IO dispatcher, so tasks and callbacks run off the caller's
    // thread.
    constructor(context: Context, repository: AppFrameworkRepository) : this(
        context,
        CoroutineScope(SupervisorJob() + Dispatchers.IO),
        { repository.getAppFrameworkConfig() },
    )

    private val gson = Gson()
    internal val mutex = Mutex()
    internal val lock = Any()
    // The caller's Job is dropped so queued tasks get their own job below, which clearCache can
    // cancel without touching the caller's scope.
    private val coroutineContext = scope.coroutineContext.minusKey(Job)
    // Has no parent job; only clearCache cancels it, and clearCache replaces it together with
    // scope.
    private var taskJob: Job = SupervisorJob()
    private var scope: CoroutineScope = CoroutineScope(coroutineContext + taskJob)
    // In this initializer the name scope means the constructor parameter, not the property, so the
    // cleanup job is a child of the supplied scope's Job. clearCache never cancels it, which lets
    // cleanups and observers outlive cancelled tasks.
    private val cleanupScope = CoroutineScope(
        coroutineContext + SupervisorJob(scope.coroutineContext[Job])
    )

    // Emits parsed values of the stored JSON: null when the entry is missing, blank or unparsable.
    private val configFlow: Flow<GetAppFrameworkConfigResp?> = context.getTaraDataStore().mapDistinct(
        key = stringPreferencesKey(CONFIG_DATA_KEY),
        defaultValue = ""
    ).map { json ->
        parseConfig(json)
    }

    @Volatile internal var cachedConfig: GetAppFrameworkConfigResp? = null
    // Stays false until a disk read or a write succeeds, and is reset by a clear, so the next read
    // goes back to disk.
    @Volatile internal var cacheLoaded = false
    // Holds the most recent cleanup from clearCache; later tasks and readers check it before
    // touching the cache.
    @Volatile private var cacheTask: Deferred<Unit>? = null

    fun getAppConfigFlow(): Flow<GetAppFrameworkConfigResp?> = configFlow

    // Blocks the calling thread until the cache has been read, which may include a DataStore read
    // on the first call.
    fun getCachedConfig(): GetAppFrameworkConfigResp? {
        if (isCacheTaskActive()) return null
        return runBlocking { readCachedConfig() }
    }

    fun getCachedConfigForStartupAdmission(): GetAppFrameworkConfigResp? =
        getCachedConfig()

    private suspend fun readCachedConfig(): GetAppFrameworkConfigResp? {
        if (!cacheLoaded) return loadFromCache()
        val started = System.nanoTime()
        logConfigInfo("configCacheRead", "start", source = "memory", startedNanos = started)
        val config = cachedConfig
        logConfigInfo("configCacheRead", if (config == null) "empty" else "hit", source = "memory", startedNanos = started)
        return config
    }

    // A failed read leaves cacheLoaded false, so the next call retries the disk instead of caching
    // null.
    internal suspend fun loadFromCache(): GetAppFrameworkConfigResp? {
        val started = System.nanoTime()
        var source = "disk"
        logConfigInfo("configCacheRead", "start", source = "disk", startedNanos = started)
        return try {
            mutex.withLock {
                // Checked again under the lock, because another caller may have finished loading
                // while this one waited.
                if (cacheLoaded) {
                    val config = cachedConfig
                    logConfigInfo("configCacheRead", if (config == null) "empty" else "hit", source = "memory", startedNanos = started)
                    config
                } else {
                    source = "disk"
                    // This is a nested blocking read while the mutex is held, so no write or clear
                    // can interleave with it.
                    val json = runBlocking {
                        context.getTaraDataStore().data.first()[stringPreferencesKey(CONFIG_DATA_KEY)].orEmpty()
                    }
                    val config = parseConfig(json)
                    onCacheCheckpoint(ConfigCacheCheckpoint.CONFIG_READ)
                    cachedConfig = config
                    cacheLoaded = true
                    logConfigInfo(
                        "configCacheRead",
                        when {
                            config != null -> "hit"
                            json.isBlank() -> "empty"
                            else -> "invalid"
                        },
                        source = source,
                        startedNanos = started
                    )
                    config
                }
            }
        } catch (t: CancellationException) {
            logConfigInfo("configCacheRead", "cancelled", source = source, startedNanos = started)
            throw t
        } catch (t: Exception) {
            logConfigTerminalError("configCacheRead", "failed", source = source, startedNanos = started, error = t)
            null
        }
    }

    // Memory is updated even when the disk write fails, so until a clear the in-memory config can
    // differ from disk. Cancellation skips the memory update.
    private suspend fun persistConfig(config: GetAppFrameworkConfigResp?) {
        mutex.withLock {
            val started = System.nanoTime()
            logConfigInfo("configCacheWrite", "start", source = "disk", startedNanos = started)
            try {
                onCacheCheckpoint(ConfigCacheCheckpoint.BEFORE_CONFIG_WRITE)
                context.getTaraDataStore().edit { prefs ->
                    prefs[stringPreferencesKey(CONFIG_DATA_KEY)] = gson.toJson(config)
                }
                onCacheCheckpoint(ConfigCacheCheckpoint.CONFIG_PERSISTED)
                logConfigInfo("configCacheWrite", "success", source = "disk", startedNanos = started)
            } catch (t: CancellationException) {
                logConfigInfo("configCacheWrite", "cancelled", source = "disk", startedNanos = started)
                throw t
            } catch (t: Exception) {
                logConfigTerminalError("configCacheWrite", "failed", source = "disk", startedNanos = started, error = t)
            }
            cachedConfig = config
            cacheLoaded = true
            logConfigInfo("configMemoryUpdate", "success", source = "memory", startedNanos = started)
        }
    }

    // Accepts either a wrapper with a "config" member or the bare config object.
    internal fun parseConfig(json: String?): GetAppFrameworkConfigResp? {
        // The decode steps are logged with source "cache" because the input comes from stored
        // text.
        if (json.isNullOrBlank()) return null
        val started = System.nanoTime()
        val root = try {
            // Throws for non-JSON text or a non-object root, such as a bare array; either is
            // logged and yields null.
            JsonParser.parseString(json).getAsJsonObject()
        } catch (t: Throwable) {
            logConfigTerminalError("configDecode stage=parse_json", "failed", source = "cache", startedNanos = started, error = t)
            return null
        }
        val configJson = when {
            // An explicit JSON null under "config" is treated the same as a missing config.
            root.has("config") -> root.get("config")?.takeIf { !it.isJsonNull } ?: return null
            // A root with no "config" member is accepted as a bare config only when it has
            // "community_available"; anything else yields null without a log here.
            root.has("community_available") -> root
            else -> return null
        }
        return try {
            gson.fromJson(configJson, GetAppFrameworkConfigResp::class.java)
        } catch (t: Throwable) {
            logConfigTerminalError("configDecode stage=decode_model", "failed", source = "cache", startedNanos = started, error = t)
            null
        }
    }

    // Every failure path returns null, whether it is an Error result or a thrown exception; only
    // cancellation propagates.
    private suspend fun fetchWithoutCache(): GetAppFrameworkConfigResp? {
        val started = System.nanoTime()
        logConfigInfo("configFetch", "start", source = "network", startedNanos = started)
        return try {
            when (val result = fetchConfig()) {
                is OkResult.Success -> {
                    logConfigInfo("configFetch", "success", source = "network", startedNanos = started)
                    result.data
                }

                is OkResult.Error -> {
                    logConfigTerminalError("configFetch", "failed", source = "network", startedNanos = started, error = result.exception)
                    null
                }
            }
        } catch (t: CancellationException) {
            logConfigInfo("configFetch", "cancelled", source = "network", startedNanos = started)
            throw t
        } catch (t: Exception) {
            logConfigTerminalError("configFetch", "failed", source = "network", startedNanos = started, error = t)
            null
        }
    }

    // Only a non-null result is persisted, so a failed fetch leaves the existing cache in place.
    internal suspend fun fetchConfigFromNetwork(): GetAppFrameworkConfigResp? =
        fetchWithoutCache()?.also { config -> persistConfig(config) }

    private fun launchConfigTask(
        stage: String,
        block: suspend () -> Unit,
    ) {
        val requestedAt = System.nanoTime()
        // Reading cacheTask and launching on scope under the same lock that clearCache uses to
        // swap both means a task either belongs to the job about to be cancelled, or waits for
        // that clear.
        synchronized(lock) {
            val previousTask = cacheTask
            scope.launch {
                runConfigTask(stage, requestedAt, previousTask, block)
            }
        }
    }

    // Waits for a pending cache cleanup before running the task.
    private suspend fun runConfigTask(
        stage: String,
        requestedAt: Long,
        previousTask: Deferred<Unit>?,
        block: suspend () -> Unit,
    ) {
        // join does not rethrow a failed cleanup's exception, so the block runs after a failed
        // clear too.
        previousTask?.join()
        block()
    }

    // The network refresh runs only for a logged-in user; otherwise only the disk cache is loaded.
    fun initConfig() {
        launchConfigTask("init") {
            loadFromCache()
            if (UserManager.isLogin()) {
                logConfigInfo("configRefreshRequested", "start", source = "init", startedNanos = System.nanoTime())
                fetchConfigFromNetwork()
            }
        }
    }

    // The callback runs on the scope's dispatcher with null on failure, and not at all if
    // clearCache cancels the task first.
    fun refreshConfig(callback: (GetAppFrameworkConfigResp?) -> Unit) {
        launchConfigTask("refresh") {
            val result = fetchConfigFromNetwork()
            callback.invoke(result)
        }
    }

    // An empty or unreadable cache falls through to the network; a hit never refreshes.
    fun getConfig(callback: (GetAppFrameworkConfigResp?) -> Unit) {
        launchConfigTask("get") {
            val result = loadFromCache() ?: fetchConfigFromNetwork()
            callback.invoke(result)
        }
    }

    fun fetchConfigForLoginAdmission(callback: (GetAppFrameworkConfigResp?) -> Unit) {
        launchConfigTask("login_admission") {
            val result = loadFromCache() ?: fetchConfigFromNetwork()
            callback.invoke(result)
        }
    }

    /** Calls listener with the stored config now and again on each change. */
    fun observeConfig(listener: (GetAppFrameworkConfigResp?) -> Unit) {
        // Runs on cleanupScope, so clearCache does not stop it; it ends only when the supplied
        // scope's Job is cancelled.
        cleanupScope.launch { configFlow.collect { listener(it) } }
    }

    // Goes through the task queue, so a write requested after clearCache is not wiped by that
    // clear.
    fun updateLocalCache(config: GetAppFrameworkConfigResp) {
        launchConfigTask("update_cache") {
            persistConfig(config)
        }
    }

    // The returned Deferred completes once the stored entry and the memory copy are gone.
    fun clearCache(): Deferred<Unit> {
        val requestedAt = System.nanoTime()
        logConfigInfo("configCacheClear", "start", source = "disk", startedNanos = requestedAt)
        val cleanupTask = synchronized(lock) {
            val currentJob = taskJob
            val previousTask = cacheTask
            currentJob.cancel()
            // Created lazily, so it cannot start until cacheTask and the fresh scope are both set.
            val task = cleanupScope.async(start = CoroutineStart.LAZY) {
                clearCacheTask(previousTask, currentJob, requestedAt)
            }
            cacheTask = task
            taskJob = SupervisorJob()
            scope = CoroutineScope(coroutineContext + taskJob)
            task
        }
        // Started after the lock is released.
        cleanupTask.start()
        return cleanupTask
    }

    // Waits first for any earlier clear, then for every task of the cancelled job to finish
    // unwinding, so an in-flight persistConfig cannot write after the removal.
    private suspend fun clearCacheTask(previousTask: Deferred<Unit>?, cancelledJob: Job, requestedAt: Long) {
        previousTask?.join()
        cancelledJob.join()
        mutex.withLock {
            context.getTaraDataStore().edit { prefs ->
                prefs.remove(stringPreferencesKey(CONFIG_DATA_KEY))
            }
            cachedConfig = null
            // The next read goes back to disk, finds no entry and caches null as loaded.
            cacheLoaded = false
        }
        logConfigInfo("configCacheClear", "success", source = "disk", startedNanos = requestedAt)
    }

    /**
     * Forgets the app version whose update notice was last shown, so the notice can show again.
     */
    suspend fun clearAppUpdateNoticeVersion() {
        context.getTaraDataStore().edit { prefs ->
            prefs.remove(stringPreferencesKey("last_notice_update_version"))
        }
    }

    // Reads memory only, so it stays empty until something has loaded or written the cache.
    fun getAllSpreads(): List<Spread> {
        return (
            if (isCacheTaskActive()) null else cachedConfig?.spreads
        ) ?: emptyList()
    }

    // Also true once the latest clear has failed or been cancelled, because Job.isCancelled covers
    // both, and it stays true until the next clearCache.
    fun isCacheTaskActive(): Boolean = cacheTask?.let { !it.isCompleted || it.isCancelled } == true

    internal fun logConfigInfo(event: String, result: String, source: String, startedNanos: Long) {
        logConfigTerminalError(event, result, source = source, startedNanos = startedNanos, error = null)
    }

    internal fun logConfigTerminalError(
        event: String,
        result: String,
        source: String,
        startedNanos: Long,
        error: Throwable?,
    ) {
        // Any exception from logging is swallowed so that logging never breaks a cache or fetch
        // path.
        runCatching {
            // Nanoseconds are truncated to milliseconds: 5,900,000 ns gives 5 ms.
            val durationMs = ((System.nanoTime() - startedNanos) / 1_000_000).coerceAtLeast(0L)
            val pid = Process.myPid()
            val errorDetails = error?.let { " errorType=" + it.javaClass.name + "\n" + ThrowableFormatter.format(it) } ?: ""
            // An error wins over the result text: a failure with an error logs at ERROR level, and
            // "invalid" without an error logs at WARN level.
            val priority = when {
                error != null -> Log.ERROR
                result == "invalid" -> Log.WARN
                else -> Log.INFO
            }
            AppLogger.log(
                TAG,
                "$event result=$result source=$source durationMs=$durationMs pid=$pid$errorDetails",
                priority = priority
            )
        }
    }

    companion object {
        private const val TAG = "AppFrameworkConfigManager"
        /**
         * The one key used by the flow, disk reads, writes and clears.
         */
        private const val CONFIG_DATA_KEY = "config_data"
    }
}
