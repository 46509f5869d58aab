/*
 * Decides where the app starts after launch for a restored login session. bootstrap reads a login
 * snapshot. For a ready session it prepares a ready action, refreshes the token with retries,
 * switches the account on the main thread and records the onboarding guide as finished. Only then
 * does it register the ready action on the handle and report ReadyPublished. recoverRoute turns
 * the login state into a block reason, resolves a route from cached config and registers a ready
 * action built from that config. A false result from registration is treated as an invalidated run
 * and thrown as CancellationException.
 */
package com.torlavel.social.startup

import android.util.Log
import com.android.basiclib.auth.RestoredAuthContext
import com.android.basiclib.auth.StartupUserSnapshot
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginResultDispatcher
import com.android.basiclib.utils.AppContextHolder
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.exception.client.RefreshTokenException
import com.torlavel.social.utils.saveBoardingGuideStep
import com.torlavel.social.viewmodel.onboarding.OnBoardingStep
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DefaultStartupAdmissionBootstrapper(
    private val repository: SocialRepository
) : StartupBootstrapper {
    override suspend fun bootstrap(handle: StartupAdmissionCoordinator.StartupAdmissionHandle): BootstrapResult = coroutineScope {
        when (val snapshot = startupMeasuredStep("await_initial_login") {
            snapshotForRoute(UserManager)
        }) {
            is StartupUserSnapshot.Ready -> {
                val authContext = snapshot.authContext
                // The action is prepared before the token refresh. If preparing it fails, an empty
                // lambda takes its place, so a ready action can still be registered at the end.
                val readyAction = runStartupStepCatching("prepare_scoped_ready_action") {
                    prepareScopedReadyAction(authContext)
                }.getOrElse {
                    {}
                }
                val refreshResult = startupMeasuredStep("refresh_token") {
                    refreshTokenWithRetry(authContext.userId, authContext)
                }
                // A RefreshTokenException that remains after all retries ends bootstrap as
                // Completed. No account switch or ready action happens in that case. Any other
                // failure is rethrown out of coroutineScope.
                refreshResult
                    .onFailure { throwable ->
                        if (throwable is RefreshTokenException) {
                            StartupAdmissionLog.log("refresh token failed, logout and stop pending scoped startup choreography", Log.WARN, null)
                            return@coroutineScope BootstrapResult.Completed
                        }
                        throw throwable
                    }
                startupMeasuredStep("switch_account") {
                    // Main.immediate runs switchAccount on the main thread and skips a redispatch
                    // when the caller is already there.
                    withContext(Dispatchers.Main.immediate) {
                        LoginResultDispatcher.switchAccount(authContext.userId)
                    }
                }
                startupMeasuredStep("finish_boarding_guide") {
                    saveBoardingGuideStep(
                        AppContextHolder.getContext(),
                        OnBoardingStep.FinishGuide.value
                    )
                }
                // Registration comes last, after the account switch and the onboarding save have
                // run. A refusal becomes a CancellationException, which the coroutine machinery
                // treats as cancellation rather than as a crash.
                if (!handle.registerReadyAction(readyAction)) {
                    throw CancellationException("startup admission run was invalidated before prepared commit")
                }
                BootstrapResult.ReadyPublished
            }

            is StartupUserSnapshot.Blocked -> {
                StartupAdmissionLog.log(
                    "startup admission blocked by ${snapshot.state} before scoped bootstrap",
                    Log.WARN,
                    null
                )
                BootstrapResult.Blocked(snapshot.state)
            }
        }
    }

    override suspend fun recoverRoute(handle: StartupAdmissionCoordinator.StartupAdmissionHandle): StartupDestination {
        val snapshot = startupMeasuredStep("await_initial_login") {
            snapshotForRoute(UserManager)
        }
        // A non-null reason returns early with TaraStartRoute, before any cached config is read.
        toBlockReason(snapshot.state)?.let { blockReason ->
            return StartupDestination.Blocked(
                reason = blockReason,
                startRoute = "TaraStartRoute"
            )
        }
        val cachedAppConfigResp = readCachedAppConfig()
        // If route resolution throws, the destination becomes Blocked with CONFIG_UNAVAILABLE.
        val destination = runStartupStepCatching("resolve_cached_route") {
            resolveRouteOutcome(cachedAppConfigResp)
        }.getOrElse {
            StartupDestination.Blocked(
                reason = StartupAdmissionBlockReason.CONFIG_UNAVAILABLE,
                startRoute = "TaraStartRoute"
            )
        }
        // The ready action is registered even when the destination is Blocked. It captures the
        // same cached config used for the route, which may be null.
        if (
            !handle.registerReadyAction {
                prepareDirectStartupReadyAction(repository, cachedAppConfigResp)
            }
        ) {
            throw CancellationException("startup admission run was invalidated before commit")
        }
        StartupAdmissionLog.log("startupAdmission route recovered startRoute=${destination.startRoute}", Log.WARN, null)
        return destination
    }

    /**
     * When the cached read fails or yields null, the current value of the repository's
     * appConfigFlow is used instead.
     */
    suspend fun readCachedAppConfig() = runStartupStepCatching("read_cached_config") {
        readCachedConfig()
    }.getOrNull()
        ?: repository.appConfigFlow.value

    /**
     * Makes at most three attempts. For example, attempt 1 fails with RefreshTokenException while
     * retryCount is 0 and waits 1000 ms. Attempt 2 fails and waits 2000 ms. Attempt 3 fails with
     * retryCount at 2 and its failed Result is returned.
     */
    private suspend fun refreshTokenWithRetry(
        userId: String,
        authContext: RestoredAuthContext
    ): Result<*> {
        var retryCount = 0
        while (true) {
            val attempt = retryCount + 1
            val startNanos = System.nanoTime()
            StartupAdmissionLog.log("startupAdmission refresh attempt start attempt=$attempt", Log.INFO, null)
            val result = startupMeasuredStep("refresh_token_attempt_$attempt") {
                repository.refreshToken(userId, authContext)
            }
            val error = result.exceptionOrNull()
            val resultText = if (error == null) "success" else "failed"
            val errorType = error?.javaClass?.name ?: "none"
            // Only a RefreshTokenException is retried, at most twice, with a growing delay.
            val retry = error != null && error is RefreshTokenException && retryCount < 2
            // Integer division turns the nanoTime difference into whole milliseconds. For example,
            // 1_499_999 ns gives 1 ms.
            val durationMs = (System.nanoTime() - startNanos) / 1_000_000
            StartupAdmissionLog.log(
                "startupAdmission refresh attempt end attempt=$attempt result=$resultText errorType=$errorType retry=$retry durationMs=$durationMs",
                if (error == null) Log.INFO else Log.WARN,
                null
            )
            if (retry) {
                val delayMs = (retryCount + 1) * 1000L
                StartupAdmissionLog.log("startupAdmission refresh retry attempt=$attempt delayMs=$delayMs", Log.WARN, null)
                delay(delayMs)
                retryCount++
                continue
            }
            return result
        }
    }

}
