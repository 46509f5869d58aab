/*
 * Turns a page's observed loading state into a readiness value and, once that value is Ready,
 * closes the page's performance trace through the shared PagePerformanceCoordinator. The public
 * PerformancePageEffect overloads reduce a state flow or a content observation to PageReadiness
 * and latch it. The lifecycle effect then marks the coordinator entry ready under
 * pageCoordinatorLock, waits one frame, and removes the entry. It splits the elapsed time into
 * network, parse and render segments before finishing the trace. A matching
 * PageFinalReadyGeneration captures a pending transition when armed and finishes it only after the
 * trace finished, and leaving composition releases the token's coordinator slot unless
 * disposeOnLeave is false.
 */
package com.torlavel.social.performance

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos

import com.android.basiclib.performance.PerfTraceSegment
import com.android.basiclib.performance.PerformanceFacade

import kotlinx.coroutines.flow.StateFlow

/**
 * When no network timing was observed, a total below this value is reported as INSTANT and
 * anything else as CACHE.
 */
private const val INSTANT_RENDER_THRESHOLD_MS = 50L

/**
 * Static local with a null default; without a provided token, readiness resolves to Idle and the
 * lifecycle effect returns at once, so nothing is traced.
 */
val LocalPerformancePageToken: ProvidableCompositionLocal<PagePerformanceToken?> =
    staticCompositionLocalOf { null }

/**
 * Restarts whenever page, token, readiness or generation change; a run can complete the trace only
 * while the coordinator still holds an entry for this page and token.
 */
@Composable
internal fun PerformancePageLifecycleEffect(
    page: PerformancePage,
    token: PagePerformanceToken?,
    readiness: PageReadiness,
    finalReadyGeneration: PageFinalReadyGeneration?,
    disposeOnLeave: Boolean,
) {
    LaunchedEffect(page, token, readiness, finalReadyGeneration) {
        if (token == null) return@LaunchedEffect
        // The generation is armed once only: it must be inactive, carry this exact token instance,
        // agree on page with both the token and the caller, and be accepted by isCurrent.
        if (finalReadyGeneration != null && !finalReadyGeneration.active) {
            val generationToken = finalReadyGeneration.token
            if (generationToken != null &&
                generationToken.page == finalReadyGeneration.page &&
                page == finalReadyGeneration.page &&
                token === generationToken &&
                finalReadyGeneration.isCurrent(generationToken)
            ) {
                finalReadyGeneration.active = true
                finalReadyGeneration.destination?.let {
                    // A destination counts only when it names the generation's own page, e.g.
                    // ME_HOME on a DISCOVER generation captures nothing.
                    val accepted = when (it) {
                        PerformanceFinalDestination.DISCOVER -> finalReadyGeneration.page == PerformancePage.DISCOVER
                        PerformanceFinalDestination.ME_HOME -> finalReadyGeneration.page == PerformancePage.ME_HOME
                    }
                    if (accepted) finalReadyGeneration.pendingTransition = finalReadyGeneration.capture(it)
                }
            }
        }
        val completableReadiness = readiness
        if (completableReadiness is PageReadiness.Ready) {
            val coordinator = PagePerformanceCoordinator.instance
            synchronized(coordinator.pageCoordinatorLock) {
                val entry = coordinator.entryFor(page, token)
                // The first Ready wins, so an entry that already holds ready is left unchanged; a
                // throwing isTraceActive call is treated as a closed trace.
                if (entry != null && entry.ready == null) {
                    // A trace that is no longer active drops its entry; network readiness
                    // is only kept once the request's network timing has been observed.
                    val traceStillOpen = runCatching {
                        PerformanceFacade.isTraceActive(entry.request)
                    }.getOrDefault(false)
                    if (!traceStillOpen) {
                        coordinator.pageEntries.remove(token.instanceId)
                    } else if (
                        completableReadiness.loadType != PageLoadType.NETWORK ||
                        token.requestToken.snapshot().networkObserved
                    ) {
                        entry.ready = completableReadiness
                    }
                }
            }

            // 一个完整 Compose 提交后记录页面可交互时钟。
            withFrameNanos { }
            // The clock is read after the frame suspension, so the duration covers composing and
            // committing the ready content; a null reading is handled as a clock failure below.
            val endedAt = coordinator.clockNanos()
            // Reading and removing the entry under the lock means only one caller gets it back; an
            // entry without ready yields null and nothing is recorded.
            val completion = synchronized(coordinator.pageCoordinatorLock) {
                coordinator.entryFor(page, token)?.takeIf { it.ready != null } ?: return@synchronized null
                coordinator.pageEntries.remove(token.instanceId)
            }
            // Each branch yields whether the trace was finished, and only true lets the
            // final-ready transition complete below.
            val finishedTrace = if (endedAt == null) {
                completion?.let {
                    runCatching {
                        PerformanceFacade.abandonWithPhaseNoDimensions(it.request, "page_clock_failure")
                    }
                }
                false
            } else if (completion == null) {
                false
            } else {
                val readyResult = completion.ready ?: throw IllegalArgumentException(
                    "Required value was null."
                )
                val consumedTiming = token.requestToken.snapshot()
                // Observed request timing wins over the values carried by readiness, which are
                // clamped at zero; e.g. header 80 plus body I/O 40 gives 120 for network.
                val consumedNetworkMs = if (consumedTiming.networkObserved) {
                    consumedTiming.networkHeaderMs + consumedTiming.bodyIoMs
                } else {
                    readyResult.netMs.coerceAtLeast(0L)
                }
                val consumedParseMs = if (consumedTiming.networkObserved) {
                    consumedTiming.decodeParseMs
                } else {
                    readyResult.parseMs.coerceAtLeast(0L)
                }
                // A clock reading earlier than startedAt yields null, and the trace is abandoned
                // instead of being recorded with a negative duration.
                val total = endedAt.takeIf { it >= completion.startedAt }?.minus(completion.startedAt)
                if (total == null) {
                    runCatching {
                        PerformanceFacade.abandonWithPhaseNoDimensions(completion.request, "page_clock_failure")
                    }
                    false
                } else {
                    // Example: no network observed and total 30 gives INSTANT, total 200 gives
                    // CACHE; any observed network gives NETWORK whatever the total.
                    val loadType = if (consumedTiming.networkObserved) {
                        PageLoadType.NETWORK
                    } else if (total < INSTANT_RENDER_THRESHOLD_MS) {
                        PageLoadType.INSTANT
                    } else {
                        PageLoadType.CACHE
                    }
                    // Render is the remainder: total 300, network 120 and parse 30 give 150; if
                    // network plus parse exceed the total, render is 0.
                    val renderMs = (total - consumedNetworkMs - consumedParseMs).coerceAtLeast(0L)
                    // Each segment call is wrapped on its own, so one failure still lets the other
                    // segments and the finish call run.
                    runCatching { PerformanceFacade.recordSegment(completion.request, PerfTraceSegment.NETWORK, consumedNetworkMs) }
                    runCatching { PerformanceFacade.recordSegment(completion.request, PerfTraceSegment.PARSE, consumedParseMs) }
                    runCatching { PerformanceFacade.recordSegment(completion.request, PerfTraceSegment.RENDER, renderMs) }
                    val result = runCatching {
                        PerformanceFacade.finishTraceAt(
                            completion.request,
                            endedAt,
                            readyResult.result.wireName,
                            mapOf("load_type" to loadType.wireName),
                        )
                    }
                    // The trace counts as finished only when finishTraceAt neither throws nor
                    // returns null.
                    result.getOrNull() != null
                }
            }
            // The transition captured when the generation was armed is finished at most once, and
            // only for the same token instance and page that armed it.
            if (finishedTrace && finalReadyGeneration != null && !finalReadyGeneration.captured) {
                val accepted = finalReadyGeneration.token
                if (accepted != null && token === accepted && page == finalReadyGeneration.page &&
                    token.page == finalReadyGeneration.page
                ) {
                    finalReadyGeneration.pendingTransition?.let {
                        finalReadyGeneration.captured = true
                        finalReadyGeneration.finish(it)
                    }
                }
            }
        }
    }

    // Release runs on leaving composition or when page, token or disposeOnLeave change; with
    // disposeOnLeave false the coordinator entry is kept.
    DisposableEffect(page, token, disposeOnLeave) {
        onDispose {
            if (disposeOnLeave && token != null) {
                PagePerformanceCoordinator.release(page, token)
            }
        }
    }
}

/**
 * Maps a content observation to readiness and latches it in record.ownership, so once Ready is
 * produced later observations no longer change it and the lifecycle effect keys stay stable.
 */
@Composable
fun PerformancePageEffect(
    page: PerformancePage,
    token: PagePerformanceToken? = LocalPerformancePageToken.current,
    observation: PerformancePageContentObservation,
    finalDestination: PerformanceFinalDestination? = null,
    disposeOnLeave: Boolean = true,
) {
    val record = remember(page, token) { PageTraceRecord(page, token) }
    // A new generation is created when page, token or finalDestination change, which also restarts
    // the lifecycle effect.
    val generation = remember(page, token, finalDestination) {
        PageFinalReadyGeneration(page, token, finalDestination)
    }
    // Readiness stays Idle for a missing token or when the remembered record does not match this
    // page and token.
    val readiness = if (token == null || record.token !== token || page != record.page || record.token?.page != record.page) {
        PageReadiness.Idle
    } else {
        // Seeing no content while loading or unresolved sets closed, so a later Ready reports
        // CACHE; a page showing content on its first pass reports INSTANT.
        record.ownership ?: if (!observation.hasContent && (observation.isLoading || !observation.isResolved)) {
            // 尚无页面自己的真实状态。
            record.closed = true
            PageReadiness.Idle
        } else {
            // Content outranks a full-page error, and with neither the result is EMPTY.
            val result = when {
                observation.hasContent -> PageResult.OK
                observation.hasFullPageError -> PageResult.ERROR
                else -> PageResult.EMPTY
            }
            PageReadiness.Ready(
                result,
                if (record.closed) PageLoadType.CACHE else PageLoadType.INSTANT,
            ).also { record.ownership = it }
        }
    }
    PerformancePageLifecycleEffect(page, token, readiness, generation, disposeOnLeave)
}

@Composable
fun PerformancePageEffect(
    page: PerformancePage,
    token: PagePerformanceToken? = LocalPerformancePageToken.current,
    skillCardLoadSnapshot: StateFlow<PagePhaseState>,
    hasExplicitError: Boolean,
) {
    // The flow's current value is collected as Compose state, so each emission recomposes and
    // rebuilds the observation.
    val observed = skillCardLoadSnapshot.collectAsState().value
    // Card and loading states pass hasExplicitError through create; skeleton and unmatched states
    // use fixed flag sets.
    val contentObservation = when (observed) {
        is PagePhaseState.CardState -> PerformancePageContentObservation.create(observed.hasUserFacingContent, hasExplicitError)
        PagePhaseState.SkeletonState -> PerformancePageContentObservation(true, false, false, false)
        PagePhaseState.LoadingState -> PerformancePageContentObservation.create(hasFullPageError = hasExplicitError)
        else -> PerformancePageContentObservation(false, false, false, false)
    }
    // finalDestination and disposeOnLeave keep their defaults here, so this overload releases the
    // token on leave.
    PerformancePageEffect(page, token, contentObservation)
}

/**
 * JvmName is required because this overload and the skill-card one erase to the same JVM
 * signature: page, token, StateFlow and a Boolean.
 */
@Composable
@JvmName("PerformancePublisherPageEffect")
fun PerformancePageEffect(
    page: PerformancePage,
    token: PagePerformanceToken? = LocalPerformancePageToken.current,
    publisherLoadSnapshot: StateFlow<PagePerformanceState>,
    disposeOnLeave: Boolean = true,
) {
    val observed = publisherLoadSnapshot.collectAsState().value
    val contentObservation = when (observed) {
        // Idle and Loading map to the same fixed observation; only Ready reports visible content
        // through create.
        PagePerformanceState.Idle -> PerformancePageContentObservation(true, false, false, false)
        PagePerformanceState.Loading -> PerformancePageContentObservation(true, false, false, false)
        is PagePerformanceState.Ready -> PerformancePageContentObservation.create(observed.hasVisibleContent)
    }
    PerformancePageEffect(
        page,
        token,
        contentObservation,
        disposeOnLeave = disposeOnLeave,
    )
}
