/*
 * Coordinates WeChat share launches: each request passes a shared click debounce gate, is given a
 * unique transaction ID, is recorded as pending, and is then sent through the gateway. Two kinds
 * of payload are handled: mini-program shares (prepareAndLaunch, launchAfterGate) and web-page
 * shares (launchWebPage, launchWebPageAfterGate). A collector started in the constructor matches
 * asynchronous gateway callbacks against the pending map, but only logs them. Success or failure
 * of mini-program shares is decided from the synchronous sendRequest result and reported both to
 * StatisticManager and to the outcomes flow. One Mutex guards the debouncer and the pending map;
 * it is never held while sendRequest runs.
 */
package com.torlavel.social.share.wechat

import android.util.Log
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.utils.ClickThrottle2
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The clock and transaction factory are constructor parameters, so tests can pass a fixed time and
 * fixed IDs. The default clock is System.nanoTime converted to milliseconds, so it is unaffected
 * by wall-clock changes.
 */
internal class WeChatShareCoordinator(
    private val port: WeChatShareGateway,
    applicationScope: CoroutineScope,
    private val monotonicTimeMs: () -> Long = { System.nanoTime() / 1_000_000L },
    private val transactionFactory: () -> String = {
        TRANSACTION_PREFIX + UUID.randomUUID().toString()
    },
) {
    // Bookkeeping for one in-flight transaction. entryType is null for web-page shares.
    // createdAtMs comes from monotonicTimeMs and is what evictExpired measures age against.
    private data class PendingRequest(
        val entryType: Int?,
        val channel: WeChatShareChannel,
        val createdAtMs: Long,
    )

    // A single debouncer instance is shared by every entry type, channel and payload kind. A
    // mini-program click can therefore suppress a web-page click made within CHANNEL_DEBOUNCE_MS.
    private val debouncer = ClickThrottle2()
    private val mutex = Mutex()
    // Insertion-ordered, so the first entry is always the oldest. allocateTransaction relies on
    // this to trim the map.
    private val pendingByTransaction = linkedMapOf<String, PendingRequest>()
    // No replay, and 16 extra buffer slots. publishResult uses tryEmit, so emitting never
    // suspends. If no one is subscribed the value is dropped, and if subscribers lag until the
    // buffer is full the emit fails.
    private val outcomeFlow = MutableSharedFlow<WeChatShareOutcome>(extraBufferCapacity = 16)

    val outcomes: SharedFlow<WeChatShareOutcome> = outcomeFlow.asSharedFlow()

    init {
        /**
         * UNDISPATCHED runs the collector in the constructing thread up to its first suspension,
         * instead of waiting for the scope's dispatcher.
         */
        applicationScope.launch(start = CoroutineStart.UNDISPATCHED) {
            port.callbacks.collect { callback ->
                val matched = mutex.withLock {
                    // Expired entries are evicted first, so a callback arriving after
                    // PENDING_TTL_MS is reported as unmatched.
                    evictExpired(monotonicTimeMs())
                    // Removal consumes the entry, so a duplicate callback for the same transaction
                    // logs matched=false.
                    pendingByTransaction.remove(callback.transaction)
                }
                if (matched == null) {
                    WeChatLogger.log(
                        TAG,
                        "wechatShareCallback stage=coordinator matched=false transaction=${SecretMasker.maskLastSix(callback.transaction)} callbackResult=${callback.result}",
                        priority = Log.WARN,
                    )
                } else {
                    // A matched callback only produces a log line. Results were already published
                    // when sendRequest returned Idle.
                    WeChatLogger.log(
                        TAG,
                        "wechatShareCallback stage=coordinator " +
                            "matched=true consumed=true entryType=${matched.entryType} channel=${matched.channel} " +
                            "transaction=${SecretMasker.maskLastSix(callback.transaction)} " +
                            "callbackResult=${callback.result} outcome=diagnostic_only",
                        priority = Log.INFO,
                    )
                }
            }
        }
    }

    suspend fun prepareAndLaunch(
        entryType: Int,
        channel: WeChatShareChannel,
        prepare: suspend () -> WeChatShareContent?,
    ): WeChatSdkResponse {
        // The gate is checked before prepare() runs, so a debounced click never triggers
        // preparation work.
        if (!tryAcquireClickGate(entryType = entryType, channel = channel)) {
            return WeChatSdkResponse.WeChatSdkPending
        }

        val content = try {
            prepare()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            WeChatLogger.log(
                TAG,
                "wechatShareLaunch stage=coordinator_prepare_failed entryType=$entryType channel=$channel " +
                    "errorType=${error.javaClass.simpleName}",
                priority = Log.ERROR,
            )
            return WeChatSdkResponse.WeChatSdkRejected(
                WeChatSdkRejectionReason.PreparationFailed,
            )
        }

        // The prepared content must belong to the entry type that was clicked. For example, a
        // request for entryType 3 that returns content with entryType 5 is rejected.
        if (content == null || content.entryType != entryType) {
            WeChatLogger.log(
                TAG,
                "wechatShareLaunch stage=coordinator_prepare_rejected entryType=$entryType " +
                    "channel=$channel reason=${if (content == null) "empty" else "entry_type_mismatch"}",
                priority = Log.WARN,
            )
            return WeChatSdkResponse.WeChatSdkRejected(
                WeChatSdkRejectionReason.PreparationFailed,
            )
        }

        return launchAfterGate(content = content, channel = channel)
    }

    suspend fun launchWebPage(
        content: WeChatWebPageShareContent,
        channel: WeChatShareChannel,
    ): WeChatSdkResponse {
        if (!tryAcquireWebPageClickGate(channel)) return WeChatSdkResponse.WeChatSdkPending
        return launchWebPageAfterGate(content, channel)
    }

    // Public, so callers can gate a click themselves and then call launchWebPageAfterGate later.
    // launchWebPage performs both steps in one call.
    suspend fun tryAcquireWebPageClickGate(channel: WeChatShareChannel): Boolean {
        val now = monotonicTimeMs()
        val accepted = mutex.withLock {
            evictExpired(now)
            debouncer.tryAcceptClick(
                currentClickTimeMs = now,
                throttleIntervalMs = CHANNEL_DEBOUNCE_MS,
            )
        }
        if (!accepted) {
            WeChatLogger.log(
                TAG,
                "wechatShareLaunch stage=coordinator_ignored payload=webpage channel=$channel reason=debounced",
                priority = Log.INFO,
            )
        }
        return accepted
    }

    suspend fun launchAfterGate(
        content: WeChatShareContent,
        channel: WeChatShareChannel,
    ): WeChatSdkResponse {
        // The time is read once and used for both eviction and the new entry's createdAtMs.
        val now = monotonicTimeMs()
        val request = mutex.withLock {
            evictExpired(now)
            // A null transaction means allocation failed, and the elvis operator below turns that
            // into PreparationFailed.
            val transaction = allocateTransaction(PendingRequest(content.entryType, channel, now))
            transaction?.let {
                WeChatSdkRequest(
                    transaction = it,
                    channel = channel,
                    payload = WeChatSdkPayload.MiniProgram(
                        entryType = content.entryType,
                        ownerUserId = content.ownerUserId,
                        thumbnailSpec = content.thumbnailSpec,
                        timelineShareSpec = content.timelineShareSpec,
                    ),
                )
            }
        } ?: return WeChatSdkResponse.WeChatSdkRejected(WeChatSdkRejectionReason.PreparationFailed)

        WeChatLogger.log(
            TAG,
            "wechatShareLaunch stage=coordinator_start entryType=${content.entryType} channel=$channel " +
                "transaction=${SecretMasker.maskLastSix(request.transaction)}",
            priority = Log.INFO,
        )
        // sendRequest runs outside the mutex, so other launches and callbacks are not blocked
        // while the gateway works.
        val outcome = try {
            port.sendRequest(request)
        } catch (error: CancellationException) {
            // The pending entry is dropped before rethrowing, so a cancelled launch leaves nothing
            // behind for a later callback to match.
            removePending(request.transaction)
            WeChatLogger.log(
                TAG,
                "wechatShareLaunch stage=coordinator_cancelled entryType=${content.entryType} channel=$channel " +
                    "transaction=${SecretMasker.maskLastSix(request.transaction)}",
                priority = Log.INFO,
            )
            throw error
        } catch (error: Throwable) {
            removePending(request.transaction)
            WeChatLogger.log(
                TAG,
                "wechatShareLaunch stage=coordinator_failed entryType=${content.entryType} channel=$channel " +
                    "transaction=${SecretMasker.maskLastSix(request.transaction)} " +
                    "errorType=${error.javaClass.simpleName}",
                priority = Log.ERROR,
            )
            return WeChatSdkResponse.WeChatSdkRejected(WeChatSdkRejectionReason.SdkFailure)
        }

        WeChatLogger.log(
            TAG,
            "wechatShareLaunch stage=coordinator_result entryType=${content.entryType} channel=$channel " +
                "transaction=${SecretMasker.maskLastSix(request.transaction)} sdkResult=$outcome",
            priority = Log.INFO,
        )
        return when (outcome) {
            // On Idle the pending entry is kept, so a later callback can still be matched until it
            // arrives or the TTL expires. Success is published immediately.
            WeChatTimelineShareOutcome.Idle -> {
                publishResult(
                    entryType = content.entryType,
                    channel = channel,
                    result = WeChatShareResult.Success,
                )
                WeChatSdkResponse.WeChatSdkAccepted
            }

            is WeChatTimelineShareOutcome.Rejected -> {
                removePending(request.transaction)
                // Only SendRejected counts as a share failure in statistics. Other rejection
                // reasons are returned to the caller without publishing anything.
                if (outcome.reason == WeChatSdkRejectionReason.SendRejected) {
                    publishResult(
                        entryType = content.entryType,
                        channel = channel,
                        result = WeChatShareResult.Failed,
                    )
                }
                WeChatSdkResponse.WeChatSdkRejected(outcome.reason)
            }
        }
    }

    suspend fun launchWebPageAfterGate(
        content: WeChatWebPageShareContent,
        channel: WeChatShareChannel,
    ): WeChatSdkResponse {
        val now = monotonicTimeMs()
        val request = mutex.withLock {
            evictExpired(now)
            // A web-page entry has no entryType, and neither outcome branch below publishes a
            // result.
            val transaction = allocateTransaction(PendingRequest(null, channel, now))
            transaction?.let {
                WeChatSdkRequest(it, channel, WeChatSdkPayload.WebPage(content.url, content.title, content.description, content.approvedImageUrl))
            }
        } ?: return WeChatSdkResponse.WeChatSdkRejected(WeChatSdkRejectionReason.PreparationFailed)

        WeChatLogger.log(TAG, "wechatShareLaunch stage=coordinator_start payload=webpage channel=$channel transaction=${SecretMasker.maskLastSix(request.transaction)}", priority = Log.INFO)
        val outcome = try {
            port.sendRequest(request)
        } catch (error: CancellationException) { removePending(request.transaction); throw error } catch (error: Throwable) { removePending(request.transaction); WeChatLogger.log(TAG, "wechatShareLaunch stage=coordinator_failed payload=webpage channel=$channel transaction=${SecretMasker.maskLastSix(request.transaction)} errorType=${error.javaClass.simpleName}", priority = Log.ERROR); return WeChatSdkResponse.WeChatSdkRejected(WeChatSdkRejectionReason.SdkFailure) }
        return when (outcome) {
            WeChatTimelineShareOutcome.Idle -> WeChatSdkResponse.WeChatSdkAccepted
            is WeChatTimelineShareOutcome.Rejected -> { removePending(request.transaction); WeChatSdkResponse.WeChatSdkRejected(outcome.reason) }
        }
    }

    // Takes the lock on its own, because callers run it after sendRequest, when the lock is no
    // longer held.
    private suspend fun removePending(transaction: String) {
        mutex.withLock { pendingByTransaction.remove(transaction) }
    }

    // Must be called with mutex held, since it reads and writes pendingByTransaction.
    private fun allocateTransaction(request: PendingRequest): String? {
        repeat(MAX_TRANSACTION_ALLOCATION_ATTEMPTS) { attempt ->
            val transaction = transactionFactory()
            // A factory value without TRANSACTION_PREFIX aborts at once without retrying, because
            // a factory producing bad IDs is not expected to recover.
            if (!transaction.startsWith(TRANSACTION_PREFIX)) {
                WeChatLogger.log(
                    TAG,
                    "wechatShareLaunch stage=coordinator_rejected reason=transaction_prefix_invalid",
                    priority = Log.ERROR,
                )
                return null
            }
            // Only a collision with an existing pending transaction leads to a retry. After
            // MAX_TRANSACTION_ALLOCATION_ATTEMPTS collisions (3), the method gives up.
            if (!pendingByTransaction.containsKey(transaction)) {
                pendingByTransaction[transaction] = request
                // Caps the map at MAX_PENDING_REQUESTS by dropping the oldest insertions. For
                // example, inserting a 17th entry removes the first one inserted, while the new
                // entry stays because it is the last.
                while (pendingByTransaction.size > MAX_PENDING_REQUESTS) {
                    val oldest = pendingByTransaction.entries.firstOrNull()?.key ?: break
                    pendingByTransaction.remove(oldest)
                }
                return transaction
            }
            WeChatLogger.log(
                TAG,
                "wechatShareLaunch stage=coordinator_transaction_retry attempt=${attempt + 1} " +
                    "transaction=${SecretMasker.maskLastSix(transaction)}",
                priority = Log.WARN,
            )
        }
        WeChatLogger.log(TAG, "wechatShareLaunch stage=coordinator_rejected reason=transaction_collision", priority = Log.ERROR)
        return null
    }

    // Must be called with mutex held. Uses strict greater-than: an entry created at 1,000 ms
    // survives at now = 1,801,000 ms and is removed at 1,801,001 ms.
    private fun evictExpired(now: Long) {
        val iterator = pendingByTransaction.entries.iterator()
        while (iterator.hasNext()) {
            if (now - iterator.next().value.createdAtMs > PENDING_TTL_MS) {
                iterator.remove()
            }
        }
    }

    // Statistics are recorded before the emit, so they are kept even when tryEmit drops the
    // outcome.
    private fun publishResult(
        entryType: Int,
        channel: WeChatShareChannel,
        result: WeChatShareResult,
    ) {
        val outcome = WeChatShareOutcome(entryType, channel, result)
        StatisticManager.onWeChatShareResult(
            entryType = outcome.entryType,
            channel = outcome.channel,
            result = outcome.result,
        )
        outcomeFlow.tryEmit(outcome)
    }

    // Same gate as tryAcquireWebPageClickGate, differing only in its log line. Eviction happens
    // here as well, so a click also prunes stale pending entries.
    private suspend fun tryAcquireClickGate(entryType: Int, channel: WeChatShareChannel): Boolean {
        val now = monotonicTimeMs()
        val accepted = mutex.withLock {
            evictExpired(now)
            debouncer.tryAcceptClick(
                currentClickTimeMs = now,
                throttleIntervalMs = CHANNEL_DEBOUNCE_MS,
            )
        }
        if (!accepted) {
            WeChatLogger.log(
                TAG,
                "wechatShareLaunch stage=coordinator_ignored entryType=$entryType " +
                    "channel=$channel reason=debounced",
                priority = Log.INFO,
            )
        }
        return accepted
    }

    private companion object {
        private const val TAG = "WeChatShare"
        private const val TRANSACTION_PREFIX = "tara_share_"
        private const val MAX_TRANSACTION_ALLOCATION_ATTEMPTS = 3
        /**
         * 30 minutes, which is 1,800,000 ms.
         */
        private const val PENDING_TTL_MS = 30L * 60L * 1_000L
        private const val MAX_PENDING_REQUESTS = 16
        /**
         * Interval passed to the shared debouncer for every launch path.
         */
        private const val CHANNEL_DEBOUNCE_MS = 1_000L
    }
}
