package com.torlavel.social.badge

import app.lifecycle.foreground.AppForegroundSource
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginListener
import com.android.basiclib.listener.LoginResultDispatcher
import com.torlavel.social.data.conversation.ConversationRepository
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.AppLogger
import ports.BadgePort

/**
 * Keeps the launcher badge equal to the unread count of the conversation home of the signed-in
 * account. Each account (and each restart of the sync) is a generation; a count computed for an
 * older generation is never written.
 */
class BadgeCoordinator(
    private val conversationRepository: ConversationRepository,
    internal val badgePort: BadgePort,
    private val foregroundSource: AppForegroundSource,
    private val scope: CoroutineScope,
) {
    internal val lock = Any()
    internal var started = false
    internal var accountId: String? = null
    internal var generation = 0L
    internal var projectionGeneration = -1L
    private var syncJob: Job? = null

    private val loginListener = object : LoginListener {
        override fun onLogin(accountId: String) {
            synchronized(lock) {
                this@BadgeCoordinator.accountId = accountId
                generation++
            }
            requestBadgeSync(BadgeSyncReason.ACCOUNT_SWITCH)
        }

        override fun onLogout() {
            synchronized(lock) {
                accountId = null
                generation++
            }
            requestBadgeSync(BadgeSyncReason.LOGOUT)
        }
    }

    fun start() {
        synchronized(lock) {
            if (started) return
            started = true
            accountId = UserManager.getUserId()
            generation++
        }
        LoginResultDispatcher.addListener(loginListener)
        scope.launch {
            foregroundSource.state.map { it.isForeground }.distinctUntilChanged().drop(1).collect { foreground ->
                if (foreground) requestBadgeSync(BadgeSyncReason.FOREGROUND)
            }
        }
        requestBadgeSync(BadgeSyncReason.COLD_START)
    }

    /** Restarts the count sync; without an account the badge is cleared. */
    internal fun requestBadgeSync(reason: BadgeSyncReason) {
        val syncGeneration = synchronized(lock) {
            if (!started) return
            if (accountId == null) {
                badgePort.writeAbsoluteCount(0)
                return
            }
            generation
        }
        AppLogger.log(TAG, "badge sync reason=$reason generation=$syncGeneration")
        syncJob?.cancel()
        syncJob = scope.launch {
            // A sync that follows an account change starts invalid: only a zero may clear the
            // previous account's count before real counts are written.
            val invalidSnapshot = Ref.BooleanRef().apply {
                element = reason == BadgeSyncReason.ACCOUNT_SWITCH && projectionGeneration != syncGeneration
            }
            conversationRepository.observeHomeItems()
                .map { items -> items.sumOf { it.chatState?.unreadCount ?: 0 } }
                .distinctUntilChanged()
                .collect(BadgeSyncCollector(invalidSnapshot, this@BadgeCoordinator, syncGeneration))
        }
    }

    private companion object {
        const val TAG = "BadgeCoordinator"
    }
}

/** Writes the count only while generation is still the coordinator's current one. */
internal fun writeAbsoluteIfCurrent(coordinator: BadgeCoordinator, generation: Long, count: Int) {
    synchronized(coordinator.lock) {
        if (coordinator.started && coordinator.accountId != null && coordinator.generation == generation) {
            coordinator.projectionGeneration = generation
            coordinator.badgePort.writeAbsoluteCount(count)
        }
    }
}
