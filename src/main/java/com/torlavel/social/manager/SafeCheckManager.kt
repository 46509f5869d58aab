/*
 * Runs a repeating moments check for whichever user is currently visible, and pauses it while the
 * app is in the background. Callers announce a user with onUserVisible and keep the returned
 * token. Only the latest token can clear that user through onUserInvisible. Process lifecycle
 * callbacks stop the loop on background and restart it on foreground if a user is still set. Each
 * check's returned delay sets the wait before the next check.
 */
package com.torlavel.social.manager

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.torlavel.social.data.SocialRepository
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger

object SafeCheckManager : DefaultLifecycleObserver {
    private const val TAG = "SafeCheckManager"
    private const val DEBOUNCE_DELAY = 3000L

    private var repository: SocialRepository? = null
    /**
     * Loops run off the main thread; stopping cancels only checkJob, so the scope stays usable for
     * the next start.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())
    private var checkJob: Job? = null

    private var currentUserId: String? = null
    private var currentToken: String? = null

    /**
     * Lifecycle events only arrive once this object is first touched, for example by
     * bindRepository.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun bindRepository(repository: SocialRepository) {
        this.repository = repository
    }

    override fun onStart(owner: LifecycleOwner) {
        if (currentUserId != null) {
            startCheckLoop()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        stopCheckLoop()
    }

    // Returns a token that only stops the checks when passed back to onUserInvisible.
    fun onUserVisible(userId: String): String {
        val token = UUID.randomUUID().toString()
        // A repeat call for the same user keeps the running loop and only replaces the token, so
        // an earlier caller's onUserInvisible no longer matches.
        if (currentUserId != userId) {
            synchronized(this) {
                AppLogger.d(TAG, "onUserVisible userId: $userId")
                currentUserId = userId
                currentToken = token
                startCheckLoop()
            }
        } else {
            currentToken = token
        }
        return token
    }

    fun onUserInvisible(token: String) {
        synchronized(this) {
            // Stale tokens are ignored: screen A gets t1, then screen B for the same user gets t2,
            // and A hiding with t1 leaves the loop running.
            if (currentToken == token) {
                AppLogger.d(TAG, "onUserInvisible userId: $currentUserId")
                currentUserId = null
                currentToken = null
                stopCheckLoop()
            }
        }
    }

    private fun startCheckLoop() {
        // Cancelling first keeps at most one loop; the userId captured below stays fixed for this
        // job.
        stopCheckLoop()
        val userId = currentUserId ?: return

        AppLogger.d(TAG, "startCheckLoop")
        checkJob = scope.launch {
            // A stop or restart within 3 s cancels the job before any check runs.
            delay(DEBOUNCE_DELAY)
            while (isActive) {
                val repo = repository
                // The repository sets the interval; with none bound, or a null result, the wait
                // falls back to 300000 ms.
                val nextDelay = repo?.checkMoments(userId) ?: 5 * 60 * 1000L  // 5 minutes

                AppLogger.d(TAG, "next check delay: $nextDelay")
                delay(nextDelay)
            }
        }
    }

    private fun stopCheckLoop() {
        AppLogger.d(TAG, "stopCheckLoop")
        checkJob?.cancel()
        checkJob = null
    }
}
