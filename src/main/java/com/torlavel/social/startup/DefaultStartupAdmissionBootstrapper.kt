/*
 * Holds the startup bootstrapper together with the top-level helpers its steps use. bootstrap
 * hands the work to startupBootstrapBlock inside a coroutine scope. recoverRoute and the
 * token-refresh retry loop follow the same flow as above. resolveStartupRoute maps an app config
 * to a Granted or Blocked destination. awaitStartupAdmissionConfig turns a callback-based config
 * request into a suspending call with a 10-second limit. startupMeasuredStep logs the start, end
 * or failure and the duration of each named step. startupOptionalStep wraps such a step in a
 * Result while still letting cancellation propagate.
 */
package com.torlavel.social.startup

import android.util.Log
import com.android.basiclib.auth.InitialLoginState
import com.android.basiclib.auth.RestoredAuthContext
import com.android.basiclib.auth.UserManager
import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.listener.LoginResultDispatcher
import com.android.basiclib.utils.AppContextHolder
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.exception.client.RefreshTokenException
import com.torlavel.social.utils.saveBoardingGuideStep
import com.torlavel.social.viewmodel.onboarding.OnBoardingStep
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class DefaultStartupAdmissionBootstrapper(
    internal val repository: SocialRepository
) : StartupBootstrapper {
    /**
     * coroutineScope makes bootstrap wait for any children started inside it. This bootstrapper
     * instance is passed to startupBootstrapBlock along with the handle.
     */
    override suspend fun bootstrap(handle: StartupAdmissionCoordinator.AdmissionHandle): StartupDestination = coroutineScope {
        startupBootstrapBlock(handle, this@DefaultStartupAdmissionBootstrapper)
    }

    override suspend fun recoverRoute(handle: StartupAdmissionCoordinator.AdmissionHandle): StartupDestination {
        val snapshot = startupMeasuredStep("await_initial_login") {
            snapshotForRoute(UserManager)
        }
        toBlockReason(snapshot.state)?.let { blockReason ->
            return StartupDestination.Blocked(
                reason = blockReason,
                startRoute = "TaraStartRoute"
            )
        }
        val cachedAppConfigResp = readCachedAppConfig()
        // startupOptionalStep rethrows cancellation, so only ordinary failures reach the
        // CONFIG_UNAVAILABLE fallback below.
        val destination = startupOptionalStep("resolve_cached_route") {
            resolveOutcome(cachedAppConfigResp)
        }.getOrElse {
            StartupDestination.Blocked(
                reason = StartupAdmissionBlockReason.CONFIG_UNAVAILABLE,
                startRoute = "TaraStartRoute"
            )
        }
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

    suspend fun readCachedAppConfig() = startupOptionalStep("read_cached_config") {
        readCachedAppConfigBlock()
    }.getOrNull()
        ?: repository.appConfigFlow.value

    /**
     * Uses the same retry rule and delays as above: up to three attempts with waits of 1000 ms and
     * then 2000 ms. Each attempt goes through refreshTokenWithTimeout.
     */
    internal suspend fun refreshTokenWithRetry(
        registrationId: String,
        authContext: RestoredAuthContext
    ): Result<LoginRespData> {
        var retryCount = 0
        while (true) {
            val attempt = retryCount + 1
            val startNanos = System.nanoTime()
            StartupAdmissionLog.log("startupAdmission refresh attempt start attempt=$attempt", Log.INFO, null)
            val result = startupMeasuredStep("refresh_token_attempt_$attempt") {
                refreshTokenWithTimeout(registrationId, authContext)
            }
            val error = result.exceptionOrNull()
            val resultText = if (error == null) "success" else "failed"
            val errorType = error?.javaClass?.name ?: "none"
            // Only a RefreshTokenException is retried, at most twice, with a growing delay.
            val retry = error != null && error is RefreshTokenException && retryCount < 2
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

/**
 * Checks run in order. A null config gives CONFIG_UNAVAILABLE with TaraStartRoute. A config
 * without the community gives COMMUNITY_UNAVAILABLE with LoginInviteCodeRoute. Finished onboarding
 * gives DiscoverRoute. Otherwise the onboarding route is read: "DiscoverRoute" grants Discover,
 * and any other value, including null, becomes the OnboardingGraph start route.
 */
suspend fun resolveStartupRoute(
    resp: GetAppFrameworkConfigResp?,
    readOnboardingStartRoute: suspend () -> String?
): StartupDestination = when {
    resp == null -> StartupDestination.Blocked(StartupAdmissionBlockReason.CONFIG_UNAVAILABLE, "TaraStartRoute")
    !resp.communityAvailable -> StartupDestination.Blocked(StartupAdmissionBlockReason.COMMUNITY_UNAVAILABLE, "LoginInviteCodeRoute")
    resp.hasFinishedOnboarding -> StartupDestination.Granted("DiscoverRoute")
    else -> startupMeasuredStep("read_onboarding_route", readOnboardingStartRoute)
        .let {
            if (it == "DiscoverRoute") {
                StartupDestination.Granted("DiscoverRoute")
            } else {
                StartupDestination.Granted("OnboardingGraph", onboardingStartRoute = it)
            }
        }
}

/**
 * True only when the community is available and some novice guide entry of ON_BOARDING type is
 * finished. A null status list counts as false.
 */
internal val GetAppFrameworkConfigResp.hasFinishedOnboarding: Boolean
    get() = communityAvailable && (
        noviceGuideStatus?.any { it.type == NoviceGuideType.ON_BOARDING.value && it.finished } ?: false
        )

suspend fun awaitStartupAdmissionConfig(requestConfig: ((GetAppFrameworkConfigResp?) -> Unit) -> Unit): GetAppFrameworkConfigResp? {
    StartupAdmissionLog.log("startupAdmission config wait start", Log.INFO, null)
    val started = System.nanoTime()
    // After 10_000 ms without a resume, withTimeoutOrNull cancels the wait and yields null. The
    // end log then reports "unavailable", exactly as for a null config delivered by the callback.
    val result = withTimeoutOrNull(10_000) {
        suspendCancellableCoroutine<GetAppFrameworkConfigResp?> { continuation ->
            // Only the first of callback or failure may resume the continuation.
            val completed = AtomicBoolean(false)
            // Catches an exception thrown while requestConfig is being called. If the callback has
            // already resumed the continuation, the exception is dropped.
            runCatching {
                requestConfig { config ->
                    val accepted = completed.compareAndSet(false, true) && continuation.isActive
                    StartupAdmissionLog.log("startupAdmission config callback accepted=$accepted hasConfig=${config != null}", Log.INFO, null)
                    if (accepted) continuation.resume(config)
                }
            }.onFailure {
                if (completed.compareAndSet(false, true) && continuation.isActive) {
                    continuation.resumeWithException(it)
                }
            }
        }
    }
    StartupAdmissionLog.log("startupAdmission config wait end result=${if (result == null) "unavailable" else "available"} durationMs=${(System.nanoTime() - started) / 1_000_000L}", Log.INFO, null)
    return result
}

/**
 * ensureActive runs before and after the step. A step that finishes after cancellation therefore
 * throws CancellationException instead of returning success. Cancellation is rethrown from
 * onFailure, so the Result holds only other failures.
 */
suspend fun <T> startupOptionalStep(stage: String, block: suspend () -> T): Result<T> = runCatching {
    coroutineContext.ensureActive()
    startupMeasuredStep(stage, block)
}.onSuccess {
    coroutineContext.ensureActive()
}.onFailure { failure ->
    if (failure is CancellationException) throw failure
}

suspend fun <T> startupMeasuredStep(stage: String, block: suspend () -> T): T {
    val started = System.nanoTime()
    StartupAdmissionLog.log("startupAdmission step start stage=$stage", Log.INFO, null)
    return try {
        block().also {
            // For the persist_config and refresh_config stages, the end log reads
            // dispatch_returned instead of completed.
            val result = when (stage) {
                "persist_config", "refresh_config" -> "dispatch_returned"
                else -> "completed"
            }
            StartupAdmissionLog.log("startupAdmission step end stage=$stage result=$result durationMs=${(System.nanoTime() - started) / 1_000_000L}", Log.INFO, null)
        }
    } catch (failure: CancellationException) {
        StartupAdmissionLog.log("startupAdmission step end stage=$stage result=cancelled durationMs=${(System.nanoTime() - started) / 1_000_000L}", Log.INFO, null)
        throw failure
    } catch (failure: Throwable) {
        StartupAdmissionLog.log("startupAdmission step failed stage=$stage durationMs=${(System.nanoTime() - started) / 1_000_000L}", Log.ERROR, failure)
        throw failure
    }
}

/**
 * The when covers every InitialLoginState. Only AUTHENTICATED maps to null, which callers read as
 * not blocked.
 */
internal fun toBlockReason(state: InitialLoginState): StartupAdmissionBlockReason? = when (state) {
    InitialLoginState.AUTHENTICATED -> null
    InitialLoginState.EMPTY -> StartupAdmissionBlockReason.NO_SESSION
    InitialLoginState.INCONSISTENT,
    InitialLoginState.LOAD_FAILED,
        -> StartupAdmissionBlockReason.SESSION_LOAD_FAILED
}
