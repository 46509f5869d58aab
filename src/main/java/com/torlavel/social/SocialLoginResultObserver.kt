/*
 * Resets per-account state when the user logs in or out. Each handler first does quick work on the
 * calling thread. It then hands a suspending cleanup body to the account cleanup barrier, running
 * on the application scope with the IO dispatcher, and finally notifies the WebSocket client.
 * Logout always clears the QR cache, the previous owner's database, the moment feed filter and the
 * boarding guide step. Login clears the same persistent state only when a stored owner id exists
 * and differs from the new user. Failures are logged with a phase label.
 */
package com.torlavel.social

import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.edit
import app.router.AppServiceHolder
import com.android.basiclib.listener.LoginListener
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.taraDataStore
import com.torlavel.social.account.SocialAccountCleanupBarrier
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRelationshipProjectionCoordinator
import com.torlavel.social.manager.OsStatusManager
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.identity.OwnUserQrRepository
import com.torlavel.social.net.WebSocketClient
import com.torlavel.social.startup.StartupAdmissionBlockReason
import com.torlavel.social.startup.StartupAdmissionCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.plus
import logging.TaraLogger
import dagger.Lazy
import android.util.Log

class SocialLoginResultObserver(
    private val repository: SocialRepository,
    private val webSocketClient: WebSocketClient,
    private val startupAdmissionCoordinator: StartupAdmissionCoordinator,
    private val ownUserQrRepository: OwnUserQrRepository,
    private val accountCleanupBarrier: SocialAccountCleanupBarrier,
    private val osStatusManager: Lazy<OsStatusManager>,
    private val relationshipProjectionCoordinator: ConversationRelationshipProjectionCoordinator,
    private val applicationScope: CoroutineScope
) : LoginListener {

    /**
     * Volatile so that a write on one thread is seen by reads on others without extra locking.
     */
    @Volatile
    internal var loginHandled = false

    override fun onLogout() {
        // Admission is invalidated before any cleanup is scheduled, so startup is blocked for the
        // logged-out reason while cleanup is still pending.
        startupAdmissionCoordinator.invalidate(StartupAdmissionBlockReason.LOGGED_OUT)
        osStatusManager.get().stopForLogout()
        repository.updateAppConfig(null)
        val appService = AppServiceHolder.appService
        // The awaitable is fetched here, on the calling thread, and awaited first inside the
        // cleanup body. The owner read and clearing therefore start only after it completes. A
        // null app service makes configCleanup null, and the wait is skipped.
        val configCleanup = appService?.getAppFrameworkConfigFlow()
        TaraLogger.d(TAG, "onLogout start app config cleanup & disconnect ws", level = Log.INFO)
        accountCleanupBarrier.runCleanup(applicationScope + Dispatchers.IO) {
            runAccountCleanupSafely(
                body = {
                    configCleanup?.await()
                    val previousOwnerUserId = loadCleanupOwnerOrFail(
                        readOwner = repository::awaitPersistedUserId,
                        onFailure = { error ->
                            logCleanupFailure("owner_read", error)
                        }
                    )
                    ownUserQrRepository.clearCache()
                    relationshipProjectionCoordinator.clearOwnerStateAndRun(
                        ownerUserId = previousOwnerUserId,
                        clearPersistentState = { repository.clearDatabase(previousOwnerUserId) }
                    )
                    resetMomentFeedFilter()
                    repository.clearBoardingGuideStep()
                },
                onFailure = { error ->
                    logCleanupFailure("logout_cleanup", error)
                }
            )
        }
        // Called once runCleanup has returned. This method does not itself await the cleanup body.
        webSocketClient.disconnectForLogout()
    }

    override fun onLogin(userId: String) {
        TaraLogger.d(TAG, "onLogin", level = Log.INFO)
        accountCleanupBarrier.runCleanup(applicationScope + Dispatchers.IO) {
            runAccountCleanupSafely(
                body = {
                    val previousOwnerUserId = loadCleanupOwnerOrFail(
                        readOwner = repository::awaitPersistedUserId,
                        onFailure = { error ->
                            logCleanupFailure("owner_read", error)
                        }
                    )
                    if (previousOwnerUserId.isNotBlank()) {
                        // For example, stored "u1" with login "u2" clears u1's state, while stored
                        // "u1" with login "u1" keeps everything. A blank stored id skips clearing
                        // entirely.
                        val ownerChanged = userId != previousOwnerUserId
                        if (ownerChanged) {
                            // The database wipe is passed in as a lambda, so the coordinator
                            // decides when the owner's persistent rows are cleared relative to its
                            // own state.
                            relationshipProjectionCoordinator.clearOwnerStateAndRun(
                                ownerUserId = previousOwnerUserId,
                                clearPersistentState = { repository.clearDatabase(previousOwnerUserId) }
                            )
                            resetMomentFeedFilter()
                            repository.clearBoardingGuideStep()
                        }
                    }
                },
                onFailure = { error ->
                    logCleanupFailure("login_cleanup", error)
                }
            )
        }
        // Runs after the cleanup is handed off, without waiting for it to finish.
        webSocketClient.onLogin()
    }

    private fun logCleanupFailure(phase: String, error: Throwable) {
        // Only the phase and the exception's simple class name are logged, never its message.
        TaraLogger.d(TAG, "account cleanup failed phase=$phase type=${error.javaClass.simpleName}", level = Log.ERROR)
    }

    private suspend fun resetMomentFeedFilter() {
        // The DataStore edit is a suspending, atomic update, which is why this must run inside the
        // coroutine cleanup body.
        AppContextHolder.getContext().taraDataStore.edit { preferences ->
            preferences[intPreferencesKey("moment_feed_filter")] = MomentFeedFilter.AddedTara.value
        }
    }

    companion object {
        private const val TAG = "SocialLoginResultObserver"
    }
}
