/*
 * Keeps the current OS status in step with the clock and the server. A collector on the cached OS
 * list picks the latest entry whose time has passed, then sleeps until the next entry is due and
 * re-reads the cache. That entry is combined with the agent config's UI colors into
 * currentOsState. Server refreshes go through OsStatusRefreshCoordinator, which is given the
 * startup outcome, the cleanup wait, the fetch, the Room commit and a callback that stamps
 * lastRefreshTime. A ten-minute loop runs only while the process is started and the user is logged
 * in, and stopForLogout ends it.
 */
package com.torlavel.social.manager

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginListener
import com.android.basiclib.listener.LoginResultDispatcher
import com.torlavel.social.account.SocialAccountCleanupBarrier
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.local.dao.OsDao
import com.torlavel.social.data.local.entities.OsEntity
import com.torlavel.social.startup.StartupAdmissionCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import logging.AppLogger
import kotlinx.coroutines.SupervisorJob
import android.util.Log

class OsStatusManager(
    private val repository: SocialRepository,
    private val osDao: OsDao,
    private val startupAdmissionCoordinator: StartupAdmissionCoordinator,
    private val accountCleanupBarrier: SocialAccountCleanupBarrier,
    private val roomCommitter: OsStatusRoomCommitter
) : DefaultLifecycleObserver {

    /**
     * SupervisorJob keeps a failure in one launched job (collector, timer or loop) from cancelling
     * the others.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Written by the refresh callback and by stopForLogout, and read by the loop on IO threads, so
     * writes must be visible across threads.
     */
    @Volatile
    private var lastRefreshTime = 0L
    private var timerJob: Job? = null
    private var periodicRefreshJob: Job? = null
    /**
     * The commit lambda always reports success once roomCommitter.commit returns.
     */
    private val osStatusRefreshCoordinator = OsStatusRefreshCoordinator(
        startupAdmissionCoordinator.outcome,
        scope,
        accountCleanupBarrier::awaitCleanup,
        { repository.refreshOsList("") },
        { response -> roomCommitter.commit(response); true },
        { lastRefreshTime = System.currentTimeMillis() }
    )
    private val loginResultListener = object : LoginListener {
        override fun onLogin(userId: String) {
            AppLogger.log(TAG, "on login")
            // A login while backgrounded starts no loop here, because onStart starts it later; the
            // one-off refresh below runs either way.
            if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                startPeriodicRefresh()
            }
            scope.launch { refreshOsList() }
        }

        override fun onLogout() {
        }
    }

    // Currently active OS entry.
    private val _currentActiveOsEntity = MutableStateFlow<OsEntity?>(null)

    private val _currentOsState = MutableStateFlow<CurrentOsState?>(null)
    val currentOsState = _currentOsState.asStateFlow()

    /**
     * Collectors start before observer registration; addObserver brings the observer up to the
     * current state, so onStart fires at once if the app is already in the foreground.
     */
    init {
        startManager()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        LoginResultDispatcher.addListener(loginResultListener)
    }

    override fun onStart(owner: LifecycleOwner) {
        AppLogger.log(TAG, "App is in foreground (onStart). Starting periodic refresh.")
        startPeriodicRefresh()
    }

    override fun onStop(owner: LifecycleOwner) {
        AppLogger.log(TAG, "App is in background (onStop). Stopping periodic refresh.")
        stopPeriodicRefresh()
    }

    @Synchronized
    private fun startPeriodicRefresh() {
        // Without a login no loop starts; onLogin calls this again once the user is in.
        if (!UserManager.isLogin()) return

        // Both onStart and onLogin call this, so the check keeps a single loop.
        if (periodicRefreshJob?.isActive == true) {
            AppLogger.log(TAG, "Periodic refresh already running.")
            return
        }

        periodicRefreshJob = scope.launch {
            AppLogger.log(TAG, "Starting periodic refresh (every 10 minutes).")
            while (isActive) {
                // Skips a refresh done recently, e.g. a login refresh 3 minutes ago; the next
                // check 10 minutes later sees 13 minutes and refreshes, so gaps can reach about 20
                // minutes. lastRefreshTime 0 always refreshes at once.
                val timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime
                if (timeSinceLastRefresh > 10 * 60 * 1000) {
                    refreshOsList()
                }
                delay(10 * 60 * 1000)
            }
        }
        AppLogger.log(TAG, "Periodic refresh job launched.")
    }

    @Synchronized
    private fun stopPeriodicRefresh() {
        periodicRefreshJob?.cancel()
        periodicRefreshJob = null
        AppLogger.log(TAG, "Periodic refresh stopped.")
    }

    private fun startManager() {
        scope.launch {
            // Every cache emission reschedules, replacing any pending timer.
            osDao.getCacheOsList().collect { cacheOsList ->
                AppLogger.log(TAG, "DB updated. cache OS list size: ${cacheOsList.size}")
                scheduleNextOsUpdate(cacheOsList)
            }
        }

        scope.launch {
            combine(
                _currentActiveOsEntity,
                repository.currentAgentConfig
            ) { activeOsEntity, activeConfig ->
                CurrentOsState(
                    osId = activeOsEntity?.osId ?: "",
                    displayText = activeOsEntity?.statusName ?: "",
                    imageUrl = activeOsEntity?.statusImgUrl ?: "",
                    // UI colors come from the current agent config
                    colors = activeConfig?.color?.uiColor
                )
            }.collect { newState ->
                _currentOsState.value = newState
                AppLogger.log(TAG, "Updated _currentOsState. OS ID: ${newState.osId}, Colors: ${newState.colors}")
            }
        }
    }

    private fun scheduleNextOsUpdate(cacheOsList: List<OsEntity>) {
        timerJob?.cancel()
        timerJob = scope.launch {
            // osTime is in seconds, and the list is read as ascending by osTime: with times 100,
            // 200 and 300 at now=250, the current entry is 200 and the next is 300.
            val currentTime = System.currentTimeMillis() / 1000
            val currentOs = cacheOsList.lastOrNull { it.osTime <= currentTime }
            // Null when no entry has started yet, which gives empty strings in CurrentOsState.
            _currentActiveOsEntity.value = currentOs
            val nextOs = cacheOsList.firstOrNull { it.osTime > currentTime }
            if (nextOs == null) {
                AppLogger.log(TAG, "No upcoming OS events to schedule.")
                return@launch
            }

            // Can be zero or negative if the due time passed while this ran; then the update
            // proceeds without waiting.
            val delayMillis = (nextOs.osTime * 1000) - System.currentTimeMillis()
            if (delayMillis > 0) {
                AppLogger.log(TAG, "Next OS update scheduled in ${delayMillis / 1000} seconds.")
                delay(delayMillis)
            }
            // Re-reads the cache so that rows committed during the wait are used, and replaces
            // this timer with a new one.
            val updatedList = osDao.getCacheOsList().first()
            scheduleNextOsUpdate(updatedList)

        }
    }

    /**
     * Each read goes to the repository; nothing is cached here.
     */
    val osDetailListCache get() = repository.getOsDetailListCache()

    suspend fun refreshOsList() {
        // Rejections are only logged; callers never see the failure.
        osStatusRefreshCoordinator.refresh().onFailure { throwable ->
            AppLogger.log(
                TAG,
                "OS list refresh rejected errorType=${throwable::class.simpleName} startupStatus=${startupAdmissionCoordinator.outcome.value?.javaClass?.simpleName}",
                level = Log.WARN
            )
        }
    }

    @Synchronized
    fun stopForLogout() {
        stopPeriodicRefresh()
        osStatusRefreshCoordinator.cancelForLogout()
        // Resetting to 0 makes the loop refresh at once after the next login.
        lastRefreshTime = 0L
        AppLogger.log(TAG, "OS refresh stopped reason=logout", level = Log.INFO)
    }

    companion object {
        private const val TAG = "OsStatusManager"
    }
}
