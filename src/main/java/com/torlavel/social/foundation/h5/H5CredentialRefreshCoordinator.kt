/*
 * Lets concurrent callers that pass an equal logged-in snapshot share one credential refresh.
 * refresh looks up or creates a lazy async job under a mutex, then starts and awaits it.
 * executeRefresh calls the remote refresh, commits the response and maps the outcome to a
 * CredentialRefreshState. When the job completes, its map entry is removed.
 */
package com.torlavel.social.foundation.h5

import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager
import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import com.torlavel.social.data.SocialRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class H5CredentialRefreshCoordinator(
    private val applicationScope: CoroutineScope,
    private val refreshRemote: suspend (AuthCredentialSnapshot.LoggedIn) -> Result<LoginRespData>,
    private val commitRefreshedSession: suspend (AuthCredentialSnapshot.LoggedIn, LoginRespData) -> AuthCredentialSnapshot.LoggedIn?,
) {
    /**
     * Guards inFlight, so lookup, insertion and removal never interleave.
     */
    private val mutex = Mutex()

    // One shared refresh per credential snapshot; the entry is removed once that refresh completes.
    private val inFlight = mutableMapOf<AuthCredentialSnapshot.LoggedIn, Deferred<CredentialRefreshState>>()

    /**
     * Fetches the stored registration_id before calling the repository, and commits through
     * UserManager only if the session is still the expected one.
     */
    constructor(
        repository: SocialRepository,
        applicationScope: CoroutineScope,
    ) : this(
        applicationScope = applicationScope,
        refreshRemote = { expected ->
            val pushToken = AppContextHolder.getContext()
                .getTaraDataStore()
                .mapDistinct(stringPreferencesKey("registration_id"), "")
                .first()
            repository.refreshToken(
                registrationId = pushToken,
                authToken = expected.token,
                userId = expected.ownerUserId,
            )
        },
        commitRefreshedSession = { expected, respData ->
            UserManager.commitRefreshedSessionIfCurrent(expected, respData)
        },
    )

    suspend fun refresh(expected: AuthCredentialSnapshot.LoggedIn): CredentialRefreshState {
        val request = mutex.withLock {
            // Lazy start means the job is stored and its completion handler attached before it
            // runs, so a second caller with an equal snapshot awaits the same Deferred.
            inFlight[expected] ?: applicationScope.async(start = CoroutineStart.LAZY) {
                executeRefresh(expected)
            }.also { deferred ->
                inFlight[expected] = deferred
                deferred.invokeOnCompletion {
                    // Completion handlers cannot suspend, so removal under the mutex is launched
                    // as a new coroutine.
                    applicationScope.launch {
                        mutex.withLock {
                            // Removes the entry only if it still maps to this deferred, leaving
                            // any newer entry in place.
                            inFlight.remove(expected, deferred)
                        }
                    }
                }
            }
        }
        // Has no effect if another caller already started the job.
        request.start()
        return request.await()
    }

    private suspend fun executeRefresh(
        expected: AuthCredentialSnapshot.LoggedIn,
    ): CredentialRefreshState {
        return try {
            // A rejected commit (null) yields Failed, while a remote failure yields Idle.
            refreshRemote(expected).fold(
                onSuccess = { loginRespData ->
                    commitRefreshedSession(expected, loginRespData)
                        ?.let(CredentialRefreshState::Refreshed)
                        ?: CredentialRefreshState.Failed
                },
                onFailure = { CredentialRefreshState.Idle },
            )
        } catch (throwable: CancellationException) {
            // Rethrown so that cancellation is not reported as Idle.
            throw throwable
        } catch (_: Throwable) {
            CredentialRefreshState.Idle
        }
    }
}
