/*
 * Runs startup admission. It waits for the restored login snapshot and blocks when there is no
 * usable session; otherwise it dispatches the session and starts a token refresh that runs while
 * the start route is resolved. The route comes from cached config, or from a remote fetch when the
 * cache misses. It is published through the StartupGate only after each gate check passes, and an
 * invalidated run ends in CancellationException. After publishing, it awaits the refresh, persists
 * any refreshed session and logs the outcome.
 */
package com.torlavel.social.startup

import com.android.basiclib.auth.UserManager
import com.torlavel.social.utils.OnboardingNextStep
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.startupBootstrapBlock(
    run: StartupGate,
    bootstrapper: DefaultStartupAdmissionBootstrapper,
): StartupDestination {
    val snapshot = startupMeasuredStep("await_initial_login") { UserManager.awaitInitialLoginSnapshot() }
    StartupAdmissionLog.log("startupAdmission session restored state=${snapshot.state} hasToken=${snapshot.hasToken} hasUserId=${snapshot.hasUserId}", 4, null)
    // Any block reason mapped from the snapshot state returns a Blocked destination before the
    // gate is checked or any work is dispatched.
    toBlockReason(snapshot.state)?.let { return StartupDestination.Blocked(it, "TaraStartRoute") }
    // A state with no block reason but no auth context still counts as a failed session load.
    val authContext = snapshot.authContext ?: return StartupDestination.Blocked(StartupAdmissionBlockReason.SESSION_LOAD_FAILED, "TaraStartRoute")
    // The empty action only checks that this run is still current before the session is
    // dispatched.
    if (!run.registerReadyAction { }) throw CancellationException("startup admission run was invalidated before commit")
    startupMeasuredStep("dispatch_restored_session") { dispatchRestoredSession(authContext) }
    // The token refresh runs in the background while the start route is resolved.
    val refreshDeferred = async(start = CoroutineStart.UNDISPATCHED) { bootstrapper.refreshTokenWithRetry(authContext) }
    val cachedConfig = bootstrapper.readCachedAppConfig()
    StartupAdmissionLog.log("startupAdmission config cache checked cacheHit=${cachedConfig != null}", 4, null)
    // resp can be null after a cache miss, and the route is still resolved from it.
    val resp = cachedConfig
        ?: kotlin.run {
            StartupAdmissionLog.log("startupAdmission config fetch start source=remote_fallback", 4, null)
            try {
                awaitStartupAdmissionConfig(bootstrapper.repository::fetchAppConfigForLoginAdmission)
            } catch (t: CancellationException) {
                throw t
            } catch (t: Throwable) {
                StartupAdmissionLog.log("startupAdmission config fetch failed errorType=${t::class.simpleName}", 6, t)
                null
            }
        }
    val destination = resolveStartupRoute(resp, OnboardingNextStep::getOnboardingRouter)
    if (!run.registerReadyAction { configCommitted(resp, bootstrapper, cachedConfig) }) throw CancellationException("startup admission run was invalidated before commit")
    // A null or false hasFinishedOnboarding skips persisting the finished guide.
    if (resp?.hasFinishedOnboarding == true) {
        startupOptionalStep("persist_finished_guide") { persistFinishedGuide() }
    }
    if (resp != null) {
        startupOptionalStep("persist_config") { persistConfig(resp) }
        startupOptionalStep("refresh_config") { bootstrapper.refreshConfig(cachedConfig) }
    }
    // The route is accepted only after the optional persistence steps have run, and a refused
    // route aborts the run.
    if (!run.acceptRoute(destination)) throw CancellationException("startup admission run was invalidated before commit")
    StartupAdmissionLog.log("startupAdmission route published startRoute=${destination.startRoute}", 4, null)

    // Awaiting only here lets the route be published without waiting for the token refresh.
    val refreshResult = refreshDeferred.await()
    val refreshedData = refreshResult.getOrNull()
    if (refreshedData != null) {
        val persistStart = System.nanoTime()
        StartupAdmissionLog.log("startupAdmission persist refreshed session start", 4, null)
        // Cancellation is logged and propagated; other failures arrive in the result.
        val persistResult = try {
            startupOptionalStep("persist_refreshed_session") { persistRefreshedSession(refreshedData) }
        } catch (throwable: CancellationException) {
            // Durations use integer division, so 2_500_000 ns is logged as 2 ms.
            StartupAdmissionLog.log("startupAdmission persist refreshed session end result=cancelled durationMs=${(System.nanoTime() - persistStart) / 1_000_000}", 4, null)
            throw throwable
        }
        persistResult.onFailure { throwable ->
            val class_name = throwable::class.simpleName
            StartupAdmissionLog.log("startupAdmission persist refreshed session failed errorType=$class_name durationMs=${(System.nanoTime() - persistStart) / 1_000_000}", 6, throwable)
        }
        // Success(true) logs saved; Success(false) logs account_changed and then skipped; a
        // failure logs only the failure line.
        val persistSuccess = persistResult.isSuccess && persistResult.getOrDefault(false)
        if (persistResult.isFailure.not() && persistSuccess.not()) {
            StartupAdmissionLog.log("startupAdmission refreshed session ignored reason=account_changed", 4, null)
        }
        if (persistResult.isSuccess) {
            StartupAdmissionLog.log("startupAdmission persist refreshed session end result=${if (persistSuccess) "saved" else "skipped"} durationMs=${(System.nanoTime() - persistStart) / 1_000_000}", 4, null)
        }
    } else {
        // getOrNull is null here only when the refresh failed, since the data type is non-null;
        // the destination is still returned.
        val errorType = refreshResult.exceptionOrNull()?.let { throwable -> throwable::class.simpleName }
        StartupAdmissionLog.log("startupAdmission background refresh finished result=failed errorType=$errorType", 5, null)
    }

    return destination
}
