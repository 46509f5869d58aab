/*
 * Runs a single startup admission bootstrap on the application scope and exposes its result as a
 * StateFlow of StartupDestination, which stays null until something is published. ensureStarted
 * launches the bootstrap at most once. The bootstrapper gets an AdmissionHandle that can publish
 * one route while its job is active. A failing bootstrap falls back to an already published
 * outcome or to recoverRoute. Interactive commits, invalidate and
 * allowOnboardingCompletionTransition set the outcome directly, cancelling any running bootstrap
 * and marking the coordinator started so no later bootstrap replaces them; all mutable state is
 * guarded by the coordinator's own monitor, which the handle methods share.
 */
package com.torlavel.social.startup

import javax.inject.Provider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

class StartupAdmissionCoordinator internal constructor(
    private val bootstrapper: StartupBootstrapper,
    private val applicationScope: CoroutineScope,
) {
    /**
     * The bootstrapper is fetched from the provider on each bootstrap or recoverRoute call, not
     * when the coordinator is built.
     */
    constructor(
        bootstrapper: Provider<DefaultStartupAdmissionBootstrapper>,
        applicationScope: CoroutineScope,
    ) : this(
        object : StartupBootstrapper {
            override suspend fun bootstrap(handle: AdmissionHandle): StartupDestination {
                return bootstrapper.get().bootstrap(handle)
            }

            override suspend fun recoverRoute(handle: AdmissionHandle): StartupDestination {
                return bootstrapper.get().recoverRoute(handle)
            }
        },
        applicationScope,
    )

    /**
     * It is written by publish, or directly by commitInteractiveAdmission.
     */
    private val outcomeState = MutableStateFlow<StartupDestination?>(null)
    val outcome: StateFlow<StartupDestination?> = outcomeState.asStateFlow()

    /**
     * Nothing here resets this to false, so after the first launch or override every later
     * ensureStarted call returns false.
     */
    private var started = false
    private var bootstrapJob: Job? = null

    @Synchronized
    fun ensureStarted(): Boolean {
        if (started) {
            val running = bootstrapJob?.isActive == true
            StartupAdmissionLog.info("startupAdmission ensure skipped reason=already_started running=$running")
            return false
        }
        StartupAdmissionLog.info("startupAdmission ensure accepted")
        started = true
        // A lazy start stores the job in bootstrapJob before its body can run, so the identity
        // check in the finally block compares against this same job.
        val job = applicationScope.launch(start = CoroutineStart.LAZY) {
            val handle = AdmissionHandle(coroutineContext.job)
            val startedAt = System.nanoTime()
            var result = "failed"
            var failure: Throwable? = null
            StartupAdmissionLog.info("startupAdmission bootstrap start")
            try {
                // If bootstrap throws, recovery supplies the route. If recovery throws too, the
                // outer catch logs it as stage=route_recovery and nothing new is published.
                val resolved = try {
                    bootstrapper.bootstrap(handle)
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (blocking: Throwable) {
                    StartupAdmissionLog.error(
                        "startupAdmission unexpected failure errorType=${blocking::class.simpleName}",
                        blocking,
                    )
                    recoverAfterFailure(handle)
                }
                // The result is ignored: this returns false when recovery kept an outcome this
                // handle already published, yet the run still counts as completed.
                handle.acceptRoute(resolved)
                result = "completed"
            } catch (cancellation: CancellationException) {
                result = "cancelled"
                failure = cancellation
            } catch (blocking: Throwable) {
                failure = blocking
                StartupAdmissionLog.error(
                    "startupAdmission bootstrap failed stage=route_recovery",
                    blocking,
                )
            } finally {
                // For example, a difference of 2_500_000_000 ns gives 2500 ms.
                val durationMs = (System.nanoTime() - startedAt) / 1_000_000L
                StartupAdmissionLog.info(
                    "startupAdmission bootstrap end result=$result durationMs=$durationMs",
                )
                synchronized(this@StartupAdmissionCoordinator) {
                    if (bootstrapJob === coroutineContext.job) {
                        bootstrapJob = null
                    }
                }
            }
            // Rethrown after the cleanup so the job ends cancelled or failed instead of completing
            // normally.
            failure?.let { throw it }
        }
        bootstrapJob = job
        job.start()
        return true
    }

    // Keeps an outcome that was already published; otherwise asks the bootstrapper for a fallback route.
    private suspend fun recoverAfterFailure(handle: AdmissionHandle): StartupDestination {
        // This can throw CancellationException if the job was cancelled, which ends the run as
        // cancelled.
        val published = handle.currentOutcome()
        val action = if (published != null) "keep_published" else "resolve_cached"
        val startedAt = System.nanoTime()
        StartupAdmissionLog.warn("startupAdmission route recovery start action=$action")
        val resolved = published ?: bootstrapper.recoverRoute(handle)
        val durationMs = (System.nanoTime() - startedAt) / 1_000_000L
        StartupAdmissionLog.warn(
            "startupAdmission route recovery end action=$action " +
                "startRoute=${resolved.startRoute} durationMs=$durationMs",
        )
        return resolved
    }

    inner class AdmissionHandle internal constructor(
        private val job: Job,
    ) : StartupGate {
        private var published = false

        fun currentOutcome(): StartupDestination? {
            synchronized(this@StartupAdmissionCoordinator) {
                // Once the job is cancelled this throws, so a superseded bootstrap stops instead
                // of reading an outcome set by an override.
                job.ensureActive()
                return outcomeState.value.takeIf { published }
            }
        }

        override fun registerReadyAction(block: () -> Unit): Boolean {
            synchronized(this@StartupAdmissionCoordinator) {
                // The action runs while the coordinator's lock is held, so it cannot interleave
                // with an override that cancels this job.
                if (!job.isActive) return false
                block()
                return true
            }
        }

        override fun acceptRoute(outcome: StartupDestination): Boolean {
            synchronized(this@StartupAdmissionCoordinator) {
                // Each handle publishes at most once. After an override cancels the job, a late
                // bootstrap result is rejected here.
                if (!job.isActive || published) return false
                publish(outcome)
                published = true
                return true
            }
        }
    }

    private fun publish(outcome: StartupDestination) {
        // Only Blocked carries a reason. Other outcomes log "none", as does a missing onboarding
        // route.
        val reason = (outcome as? StartupDestination.Blocked)?.reason ?: "none"
        val status = outcome::class.simpleName
        val startRoute = outcome.startRoute
        val onboarding = outcome.onboardingStartRoute ?: "none"
        StartupAdmissionLog.info(
            "startupAdmission outcome status=$status reason=$reason " +
                "startRoute=$startRoute onboardingStartRoute=$onboarding",
        )
        outcomeState.value = outcome
    }

    // Only the first outcome handed to the publish callback is applied; later ones get that first outcome back.
    fun <T> commitInteractiveAdmission(block: ((StartupDestination) -> StartupDestination) -> T): T {
        var publishedOutcome: StartupDestination? = null
        return synchronized(this) {
            // The whole block runs while the coordinator's lock is held. The "first outcome" rule
            // applies within one call, since publishedOutcome is local to it.
            block { outcome ->
                val previous = publishedOutcome
                if (previous != null) {
                    StartupAdmissionLog.error("startupAdmission interactive outcome ignored reason=already_published")
                    previous
                } else {
                    // Cancelling makes the job inactive at once, so handle calls waiting on the
                    // lock are refused afterwards.
                    bootstrapJob?.cancel()
                    bootstrapJob = null
                    started = true
                    // The outcome is set directly, so publish's outcome log line is not written
                    // for interactive commits.
                    outcomeState.value = outcome
                    publishedOutcome = outcome
                    outcome
                }
            }
        }
    }

    fun publishInteractiveOutcome(outcome: StartupDestination): StartupDestination {
        return commitInteractiveAdmission { publish -> publish(outcome) }
    }

    /**
     * Returns false while no outcome is published.
     */
    fun isGranted(): Boolean = outcome.value is StartupDestination.Granted

    /**
     * The signed-in account went away: a running bootstrap stops and the outcome becomes blocked
     * with [reason], so nothing stays admitted for the departed account.
     */
    @Synchronized
    fun invalidate(reason: StartupAdmissionBlockReason) {
        bootstrapJob?.cancel()
        bootstrapJob = null
        // Setting started stops a later ensureStarted from launching a bootstrap that could
        // replace the blocked outcome.
        started = true
        publish(StartupDestination.Blocked(reason, "TaraStartRoute"))
    }

    /** Onboarding finished: the account is admitted to [startRoute] without a new bootstrap. */
    @Synchronized
    fun allowOnboardingCompletionTransition(startRoute: String) {
        bootstrapJob?.cancel()
        bootstrapJob = null
        started = true
        publish(StartupDestination.Granted(startRoute))
    }
}
