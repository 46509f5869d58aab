/*
 * Routes auto-connect calls either to the real repository or to a local fake fed by fixture
 * events. Each stream call picks the route for the calls after it: scripted events install a new
 * fake, while an injected stream failure or a server stream clears it. Accept and stop then go to
 * the fake if one is set, else to the delegate, so a stream call must come first for fixture
 * routing to apply.
 */
package com.torlavel.social.autoconnect

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 自动搭讪网关。
 *
 * fixtureEnabled=true 时可注入脚本事件、流/停止失败，并由本地 FakeAutoConnectGateway 处理；
 * 否则直连 delegate。
 */
internal class AiTestAutoConnectGateway(
    private val delegate: AutoConnectRepository,
    private val scriptedEventsProvider: AutoConnectScript = object : AutoConnectScript { override val scriptedEvents: List<AutoConnectSseEvent>? = null },
    private val scriptedStreamHoldOpenProvider: AutoConnectDismissListener = AutoConnectDismissListener { },
    private val streamFailureProvider: StreamFailureAware = object : StreamFailureAware { override val streamFailure: Throwable? = null },
    private val stopFailureProvider: StopFailureAware = object : StopFailureAware { override val stopFailure: Throwable? = null },
    private val acceptRecorder: AcceptAutoConnectCallback = AcceptAutoConnectCallback { },
    private val fixtureEnabled: Boolean = false,
) : AutoConnectRepository {
    // Set only by autoConnectStream; null means accept and stop fall through to the delegate.
    private var fakeGateway: FakeAutoConnectGateway? = null

    override suspend fun acceptAutoConnect(request: AcceptAutoConnectRequest): Result<Unit> {
        val gateway = fakeGateway ?: return delegate.acceptAutoConnect(request)
        // The accept recorder fires only after a successful fake accept, never for delegate calls.
        return gateway.acceptAutoConnect(request).onSuccess {
            if (fixtureEnabled) {
                acceptRecorder.onAccept(request)
            }
        }
    }

    override suspend fun stopAutoConnect(request: StopAutoConnectRequest): Result<Unit> {
        // The injected stop failure is checked before routing, so it takes precedence over both
        // the fake and the delegate.
        val stopFailure = if (fixtureEnabled) stopFailureProvider.stopFailure else null
        if (stopFailure != null) {
            return Result.failure(stopFailure)
        }
        val gateway = fakeGateway ?: return delegate.stopAutoConnect(request)
        return gateway.stopAutoConnect(request)
    }

    override fun autoConnectStream(
        request: AutoConnectStreamRequest,
        onConnected: () -> Unit,
    ): Flow<AutoConnectSseEvent> {
        val failureError = if (fixtureEnabled) streamFailureProvider.streamFailure else null
        if (failureError != null) {
            // Cleared so accept and stop after a failed stream go to the delegate; the error
            // surfaces only when the flow is collected.
            fakeGateway = null
            return flow { throw failureError }
        }
        val scriptedEvents = if (fixtureEnabled) scriptedEventsProvider.scriptedEvents else null
        if (scriptedEvents != null) {
            if (fixtureEnabled) {
                scriptedStreamHoldOpenProvider.onDismiss()
            }
            AutoConnectLogger.logDebug(
                "stream source=fixture scriptedEvents=${scriptedEvents.size} holdOpen=false " +
                    "target=${AutoConnectLogger.lastSixChars(request.targetUserId)} " +
                    "batch=${AutoConnectLogger.lastSixChars(request.recBatchId)}",
            )
            // A fresh fake for each stream call; keepOpen=false matches the holdOpen=false log
            // line.
            val gateway = FakeAutoConnectGateway(scriptedEvents = scriptedEvents, keepOpen = false)
            fakeGateway = gateway
            return gateway.autoConnectStream(request, onConnected)
        }
        AutoConnectLogger.logDebug(
            "stream source=server target=${AutoConnectLogger.lastSixChars(request.targetUserId)} " +
                "batch=${AutoConnectLogger.lastSixChars(request.recBatchId)}",
        )
        fakeGateway = null
        return delegate.autoConnectStream(request, onConnected)
    }
}
