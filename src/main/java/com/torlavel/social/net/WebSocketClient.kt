/*
 * Keeps one OkHttp WebSocket per signed-in account. It opens the socket only when the app is in
 * the foreground, startup admission is granted, the network allows an attempt, manualClose is
 * false and an auth context exists. The init block starts collectors on the startup outcome,
 * network and optional foreground flows, which drive connect, teardown and reconnect. Socket
 * callbacks come back through SocketListener into the handle* methods. Shared fields are guarded
 * by this instance's monitor. Each launched job first checks that it is still the job stored in
 * its field, so superseded or cancelled jobs do nothing, and reconnects back off exponentially up
 * to 60 s.
 */
package com.torlavel.social.net

import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.android.basiclib.auth.UserManager
import com.android.basiclib.auth.WebSocketAuthContext
import com.google.gson.Gson
import com.torlavel.social.manager.NetworkState
import com.torlavel.social.manager.NetworkStateProvider
import com.torlavel.social.performance.NoOpListener
import com.torlavel.social.performance.WebSocketConnectResult
import com.torlavel.social.performance.WebSocketPerformanceObserver
import com.torlavel.social.performance.WebSocketStateListener
import com.torlavel.social.startup.StartupAdmissionCoordinator
import com.torlavel.social.startup.StartupDestination

import app.lifecycle.foreground.AppForegroundSnapshot
import app.lifecycle.foreground.AppForegroundSource

import kotlin.math.min
import kotlin.math.pow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

import logging.AppLogger

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import kotlinx.coroutines.SupervisorJob

/**
 * The primary constructor is private, and the two secondary constructors choose the wiring.
 * registerProcessLifecycle decides whether init subscribes this object to process lifecycle
 * events. appForegroundStateSource, when present, becomes the authority for foreground checks.
 */
class WebSocketClient private constructor(
    private val networkMonitor: NetworkStateProvider,
    private val startupOutcome: StateFlow<StartupDestination?>,
    internal val scope: CoroutineScope,
    private val webSocketFactory: SocketOpener,
    private val webSocketUrlProvider: () -> String,
    private val registerProcessLifecycle: Boolean,
    private val processForegroundProvider: () -> Boolean,
    private val appForegroundStateSource: AppForegroundSource?,
    private val elapsedRealtimeProvider: () -> Long,
    private val authContextProvider: () -> WebSocketAuthContext?,
    private val performanceObservation: WebSocketStateListener
) : LifecycleEventObserver {

    /**
     * Most triggers are only labels in log lines. In the code here, only USER changes behaviour:
     * it lets reconcileForegroundForVisibleUserRetry mark the app as foreground before the
     * foreground gate is checked.
     */
    enum class ReconnectTrigger {
        AUTOMATIC,
        STARTUP_ADMISSION,
        FOREGROUND,
        NETWORK_CHANGE,
        LOGIN,
        SEND_FAILURE,
        FOREGROUND_RECOVERY,
        USER
    }

    /**
     * Pairs the connecting owner with the generation counter as it was when the socket was opened.
     * finishPhysicalConnect reports a result only if this exact instance is still pending and the
     * generation is unchanged. For example, an observation taken at generation 3 is ignored once a
     * background transition bumps the counter to 4.
     */
    class ConnectObservation(
        @JvmField val owner: WebSocketConnectionOwner,
        @JvmField val generation: Long
    )

    /**
     * Production wiring. The scope uses the IO dispatcher with a SupervisorJob, so one failing
     * child coroutine does not cancel the collectors or the other jobs. When no foreground source
     * is consulted, the fallback foreground check reads whether the process lifecycle is at least
     * STARTED.
     */
    internal constructor(
        okHttpClient: OkHttpClient,
        networkMonitor: NetworkStateProvider,
        startupAdmissionCoordinator: StartupAdmissionCoordinator,
        appForegroundStateSource: AppForegroundSource,
        performanceObserver: WebSocketPerformanceObserver
    ) : this(
        networkMonitor = networkMonitor,
        startupOutcome = startupAdmissionCoordinator.outcome,
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
        webSocketFactory = object : SocketOpener {
            /**
             * newWebSocket returns at once and connects in the background, so success or failure
             * arrives later through the SocketListener callbacks, not from this call.
             */
            override fun openSocket(request: Request, listener: SocketListener): WebSocket =
                okHttpClient.newWebSocket(request, listener)
        },
        webSocketUrlProvider = SystemNoticeUrlProvider,
        registerProcessLifecycle = true,
        processForegroundProvider = { ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) },
        appForegroundStateSource = appForegroundStateSource,
        elapsedRealtimeProvider = { SystemClock.elapsedRealtime() },
        authContextProvider = WebSocketAuthProvider(UserManager),
        performanceObservation = performanceObserver
    )

    /**
     * Injectable wiring with a fixed URL and no process lifecycle registration. The default
     * processForegroundProvider returns true, so a USER retry treats the app as visible unless a
     * caller overrides it.
     */
    internal constructor(
        networkMonitor: NetworkStateProvider,
        startupOutcome: StateFlow<StartupDestination?>,
        scope: CoroutineScope,
        webSocketFactory: SocketOpener,
        webSocketUrl: String,
        processForegroundProvider: () -> Boolean = { true },
        appForegroundStateSource: AppForegroundSource? = null,
        elapsedRealtimeProvider: () -> Long = { SystemClock.elapsedRealtime() },
        authContextProvider: () -> WebSocketAuthContext?,
        performanceObservation: WebSocketStateListener = NoOpListener
    ) : this(
        networkMonitor = networkMonitor,
        startupOutcome = startupOutcome,
        scope = scope,
        webSocketFactory = webSocketFactory,
        webSocketUrlProvider = { webSocketUrl },
        registerProcessLifecycle = false,
        processForegroundProvider = processForegroundProvider,
        appForegroundStateSource = appForegroundStateSource,
        elapsedRealtimeProvider = elapsedRealtimeProvider,
        authContextProvider = authContextProvider,
        performanceObservation = performanceObservation
    )

    // Internal SharedFlow to expose messages
    internal val _messages = MutableSharedFlow<WebSocketInboundMessage>()
    /**
     * The flow has no replay and no buffer: emit suspends until every current collector has taken
     * the message, and a message emitted while nobody collects is not kept.
     */
    internal val messages = _messages.asSharedFlow()
    /**
     * With replay 1 and DROP_OLDEST, a late subscriber still receives the most recent value, and
     * tryEmit never fails because older entries are dropped to make room.
     */
    internal val _connectionOpened = MutableSharedFlow<String>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    internal val connectionOpened = _connectionOpened.asSharedFlow()


    // Status
    private val _status = MutableStateFlow<SocketState>(SocketState.Closed(0, "Initial"))
    /**
     * Always equals connectionState.value.status, because publishConnectionState writes both flows
     * inside the same lock.
     */
    val status = _status.asStateFlow()
    /**
     * The reconnect delay starts at the 60 s cap until calculateReconnectDelay produces a real
     * backoff value.
     */
    private val _connectionState = MutableStateFlow(
        WebSocketConnectionState(
            status = SocketState.Closed(code = 0, reason = "Initial"),
            nextReconnectDelayMillis = 60_000L
        )
    )
    val connectionState = _connectionState.asStateFlow()

    private val maxReconnectDelay = 60_000L

    internal val TAG = "WebSocketClient" // Log Tag
    /**
     * Within this class it is set only by disconnectForLogout and cleared only by onLogin.
     * connect, requestReconnect and the launched connect job all check it before doing any work.
     */
    internal var manualClose = false // App 主动关闭, 不应触发重连

    // WebSocket
    private var webSocket: WebSocket? = null
    /**
     * Holds the lazily started coroutine that opens the socket. The coroutine compares itself with
     * this field, so after invalidateActiveConnection or a newer connect it exits without touching
     * the socket.
     */
    private var connectJob: Job? = null
    /**
     * Holds the attempt whose connect result has not yet been reported to the performance
     * observer. It is null once the result is reported or the window is reset.
     */
    private var pendingPhysicalConnect: ConnectObservation? = null
    /**
     * Bumped by clearPendingConnectObservation, so every ConnectObservation created earlier
     * becomes stale.
     */
    private var connectObservationGeneration = 0L
    /**
     * Holds the user id for which ADMISSION_OFFLINE has already been reported. It prevents
     * repeated reports while offline and is cleared once the network permits attempts again or the
     * observation window is reset.
     */
    private var offlineAdmissionOwner: String? = null
    /**
     * Holds the account the current socket or attempt belongs to. invalidateActiveConnection sets
     * it to null, and sendMessage and isCurrentConnectionOpen compare it with the live auth
     * context.
     */
    private var connectionOwner: WebSocketConnectionOwner? = null
    /**
     * Holds the socket that was Open or Connecting when the app returned to the foreground.
     * consumeForegroundRecovery uses it once, within the deadline below.
     */
    private var foregroundRecoverySocket: WebSocket? = null
    private var foregroundRecoveryDeadlineMillis = 0L

    // Reconnect Logic
    internal var reconnectAttempts = 0
    /**
     * True from the first ensureReconnectCampaign notification until logout or a startup-admission
     * teardown, so the observer hears about a campaign once.
     */
    internal var reconnectCampaignActive = false
    /**
     * Holds the most recent backoff value. It is copied into every published
     * WebSocketConnectionState.
     */
    var nextReconnectDelay = 60_000L
        internal set

    /**
     * Becomes true once connect has built a request. Because of this, the very first immediate
     * connect does not start a reconnect campaign, while later immediate connects do.
     */
    private var hasStartedConnectionAttempt = false

    internal val gson = Gson()

    // Connection Activity Tracking
    internal var lastMessageTime = System.currentTimeMillis()
    internal var lastActivityTime = System.currentTimeMillis()
    private var backgroundDisconnectJob: Job? = null
    private var reconnectJob: Job? = null
    private var heartbeatJob: Job? = null
    /**
     * The heartbeat checks every 60 s but pings only after more than 90 s without a message. With
     * the last message at t=0, the check at 60 s sees 60 s idle and does nothing, and the check at
     * 120 s sees 120 s idle and pings.
     */
    private val heartbeatInterval = 60_000L
    private val heartbeatTimeout = 90_000L
    /**
     * After the app returns to the foreground, a close or failure of the armed socket within 15 s
     * is eligible for foreground recovery.
     */
    private val foregroundRecoveryWindowMillis = 15_000L

    // Configuration
    private val maxBackgroundConnectionDurationMillis = 60_000L
    /**
     * Marked volatile because lifecycle callbacks, collectors and socket threads all read and
     * write it. isProcessLifecycleInForeground is used only to log when the two foreground sources
     * disagree.
     */
    @Volatile private var isAppInForeground = false
    @Volatile private var isProcessLifecycleInForeground = false
    /**
     * Holds the monotonic time at which the app went to the background. enterForeground uses it to
     * measure the time away and then clears it.
     */
    private var backgroundEnteredAtElapsedRealtime: Long? = null

    init {
        // addObserver on the process lifecycle is expected on the main thread, so the production
        // constructor must run there.
        if (registerProcessLifecycle) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
        // When this source exists, it alone drives enterForeground and enterBackground. Process
        // lifecycle events then only feed the disagreement log in
        // observeProcessLifecycleForDiagnostics.
        appForegroundStateSource?.let { source ->
            scope.launch {
                source.state.collect { snapshot ->
                    applyAppForegroundSnapshot(snapshot)
                }
            }
        }
        scope.launch {
            networkMonitor.networkState.collect { networkState ->
                handleNetworkStateChange(networkState)
            }
        }
        // Because startupOutcome is a StateFlow, its current value is delivered at once. An
        // instance built before admission therefore starts with a teardown, not a connect.
        scope.launch {
            startupOutcome.collect { outcome ->
                if (outcome is StartupDestination.Granted) {
                    requestReconnect(immediate = true, trigger = ReconnectTrigger.STARTUP_ADMISSION)
                } else {
                    // Every value other than Granted, including null, tears the connection down
                    // and resets the campaign flags. The next Granted value then counts as a fresh
                    // first attempt.
                    disconnectForStartupAdmission(outcome)
                }
            }
        }
    }

    /**
     * Maps each snapshot onto the foreground and background transitions. Repeated snapshots with
     * the same value are no-ops because both transitions are idempotent.
     */
    internal fun applyAppForegroundSnapshot(snapshot: AppForegroundSnapshot) {
        if (snapshot.isForeground) {
            enterForeground("activity-lifecycle")
        } else {
            enterBackground("activity-lifecycle")
        }
    }

    /**
     * Arms recovery only if a socket exists and the status is Open or Connecting. Otherwise it
     * clears any earlier arming. Example: armed at elapsed 100_000 ms, recovery is possible until
     * 115_000 ms.
     */
    @Synchronized
    private fun armForegroundRecoveryForCurrentConnection() {
        val state = _connectionState.value
        if (webSocket != null && (state.status is SocketState.Open || state.status is SocketState.Connecting)) {
            foregroundRecoverySocket = webSocket
            foregroundRecoveryDeadlineMillis = elapsedRealtimeProvider() + foregroundRecoveryWindowMillis
        } else {
            clearForegroundRecovery()
        }
    }

    /**
     * Returns true only when a new connect job has been launched. The gates run in a fixed order
     * (manual close, foreground, admission, network, auth), and only the network gate records an
     * offline admission and publishes an Error.
     */
    @Synchronized
    private fun connect(): Boolean {
        if (manualClose) return false

        if (!isConnectionForeground()) {
            AppLogger.log(TAG, "Connect blocked: app is in background.", priority = Log.INFO)
            return false
        }
        if (startupOutcome.value !is StartupDestination.Granted) {
            AppLogger.log(TAG, "Connect blocked: startup admission is not granted.", priority = Log.INFO)
            return false
        }
        val networkState = networkMonitor.networkState.value
        // The Error status published here later lets handleNetworkStateChange reconnect
        // immediately, once the network stops being hard offline.
        if (!networkState.canAttemptConnection) {
            recordOfflineAdmission()
            publishConnectionState(SocketState.Error("Network unavailable"))
            return false
        }
        // Reaching this point means the network permits an attempt, so the offline report for the
        // previous owner no longer applies.
        offlineAdmissionOwner = null
        val authContext = authContextProvider() ?: run {
            AppLogger.log(TAG, "Connect blocked: authenticated WS context is unavailable.", priority = Log.INFO)
            return false
        }

        val currentState = _connectionState.value
        val currentOwner = connectionOwner
        // A socket is reused only for the same account whose current state is still usable. If the
        // auth context now names another user (A connected, B signed in), the check fails, and the
        // old socket is invalidated and replaced with one sending B's headers.
        val sameOwnerIsUsable = currentOwner?.userId == authContext.ownerUserId &&
            (
                currentState.canReconnect(networkState) ||
                    (currentState.status is SocketState.Connecting && !networkState.isHardOffline())
                )
        if (sameOwnerIsUsable) {
            // 如果已经连接成功，或者正在连接中，则不重复执行 connect
            if (webSocket != null) {
                AppLogger.log(TAG, "Already connected or connecting for current account.")
                return false
            }
            if (connectJob?.isActive == true) {
                AppLogger.log(TAG, "Already connected or connecting for current account.")
                return false
            }
        }

        val owner = WebSocketConnectionOwner(authContext.ownerUserId)
        val request = Request.Builder()
            .url(webSocketUrlProvider())
            .header("U-Id", authContext.ownerUserId)
            .header("Authorization", authContext.token)
            .build()

        // This must come before connectionOwner is assigned, because invalidateActiveConnection
        // sets connectionOwner to null and bumps the generation. Reversing the order would wipe
        // the new owner.
        invalidateActiveConnection()
        connectionOwner = owner
        hasStartedConnectionAttempt = true

        // 通知上层业务：正在连接
        publishConnectionState(SocketState.Connecting)

        // The job is started lazily, so this.connectJob already refers to it when its body first
        // runs the identity check.
        val connectJob = scope.launch(start = CoroutineStart.LAZY) {
            val owningJob = coroutineContext[Job]!!
            synchronized(this@WebSocketClient) {
                if (this@WebSocketClient.connectJob !== owningJob || !owningJob.isActive) return@launch

                // Conditions can change between launching the job and running it on an IO thread,
                // so every gate is checked again here. A failure records an offline admission only
                // for this owner and publishes Closed.
                val latestNetworkState = networkMonitor.networkState.value
                if (
                    manualClose ||
                    !isConnectionForeground() ||
                    startupOutcome.value !is StartupDestination.Granted ||
                    !latestNetworkState.canAttemptConnection ||
                    authContextProvider()?.ownerUserId != owner.userId
                ) {
                    recordOfflineAdmission(owner)
                    invalidateActiveConnection()
                    publishConnectionState(SocketState.Closed(code = 0, reason = "Connection no longer eligible"))
                    return@launch
                }

                // Captures the generation under the lock. A background transition, a hard-offline
                // event or a newer connect bumps it, which makes this attempt's result
                // unreportable.
                val observation = ConnectObservation(owner, connectObservationGeneration)
                try {
                    AppLogger.log(TAG, "Connecting...")
                    pendingPhysicalConnect = observation
                    val proposedSocket = webSocketFactory.openSocket(
                        request = request,
                        listener = createWebSocketListener(owner, observation)
                    )
                    // Checked again after openSocket returns. If the job was cancelled, the app
                    // left the foreground, admission was revoked or the account changed meanwhile,
                    // the new socket is cancelled instead of stored.
                    if (
                        owningJob.isActive &&
                        isConnectionForeground() &&
                        startupOutcome.value is StartupDestination.Granted &&
                        authContextProvider()?.ownerUserId == owner.userId
                    ) {
                        webSocket = proposedSocket
                    } else {
                        proposedSocket.cancel()
                        invalidateActiveConnection()
                        publishConnectionState(SocketState.Closed(code = 0, reason = "Connection no longer eligible"))
                    }
                } catch (e: Exception) {
                    // Must run before invalidateActiveConnection, which nulls
                    // pendingPhysicalConnect and bumps the generation and would otherwise turn
                    // this report into a no-op.
                    finishPhysicalConnect(observation, WebSocketConnectResult.HANDSHAKE_FAILURE)
                    invalidateActiveConnection()
                    publishConnectionState(SocketState.Error("Connection Failure: ${e.javaClass.simpleName}"))
                    // A thrown open schedules a delayed backoff reconnect, not an immediate one,
                    // so repeated failures space out.
                    requestReconnect(immediate = false, trigger = ReconnectTrigger.AUTOMATIC)
                } finally {
                    // The field is cleared only if it still refers to this job, because a newer
                    // connect may already have replaced it.
                    if (this@WebSocketClient.connectJob === owningJob) this@WebSocketClient.connectJob = null
                }
            }
        }
        this.connectJob = connectJob
        connectJob.start()
        return true
    }

    /**
     * A one-shot check: recovery is cleared for this socket whatever the result. Example: with the
     * deadline at 115_000 ms, a call at 114_000 ms while in the foreground returns true, and a
     * second call for the same socket returns false.
     */
    @Synchronized
    internal fun consumeForegroundRecovery(socket: WebSocket): Boolean {
        val shouldRecover = isAppInForeground &&
            foregroundRecoverySocket === socket &&
            elapsedRealtimeProvider() <= foregroundRecoveryDeadlineMillis
        clearForegroundRecovery(socket)
        return shouldRecover
    }

    /**
     * Each listener is bound to one owner and one observation, so callbacks from an old socket
     * carry the values of the attempt that opened it.
     */
    private fun createWebSocketListener(
        owner: WebSocketConnectionOwner,
        observation: ConnectObservation
    ): SocketListener =
        SocketListener(this, owner, observation)

    // OkHttp callbacks of the current socket, forwarded by SocketListener.
    internal fun handleOpen(webSocket: WebSocket, owner: WebSocketConnectionOwner) = OnOpenAction(this, webSocket, owner)()

    internal fun handleText(webSocket: WebSocket, text: String) = OnTextMessageAction(this, webSocket, text)()

    internal fun handleBinary(webSocket: WebSocket, bytes: ByteString) = OnBinaryMessageAction(this, webSocket, bytes)()

    internal fun handleClosing(code: Int, reason: String) = OnClosingAction(this, code, reason)()

    internal fun handleClosed(webSocket: WebSocket, code: Int, reason: String) = OnClosedAction(this, webSocket, code, reason)()

    internal fun handleFailure(webSocket: WebSocket, t: Throwable) = OnFailureAction(this, webSocket, t)()

    internal suspend fun processInboundText(frameSummary: String, text: String, owner: WebSocketConnectionOwner) =
        emitInboundMessage(frameSummary, text, owner)

    /**
     * Builds the state from the given status and the current backoff delay, then updates both
     * flows inside one lock so readers never see them disagree. Exceptions from the observer are
     * swallowed by runCatching.
     */
    internal fun publishConnectionState(status: SocketState) {
        synchronized(this) {
            val state = WebSocketConnectionState(
                status = status,
                nextReconnectDelayMillis = nextReconnectDelay
            )
            _connectionState.value = state
            _status.value = status
            notifyConnectionState(state, isConnectionForeground())
        }
    }

    /**
     * Replaces any earlier heartbeat. The loop ends once it is superseded, the socket is no longer
     * the current one, or isCurrentConnectionOpen turns false.
     */
    internal fun startHeartbeatMonitor(socket: WebSocket) {
        stopHeartbeatMonitor()
        val heartbeatJob = scope.launch(start = CoroutineStart.LAZY) {
            val owningJob = coroutineContext[Job]!!
            if (!isActive) return@launch
            delay(heartbeatInterval)
            while (true) {
                synchronized(this@WebSocketClient) {
                    if (
                        this@WebSocketClient.heartbeatJob !== owningJob ||
                        !owningJob.isActive ||
                        webSocket !== socket ||
                        !isCurrentConnectionOpen()
                    ) {
                        return@launch
                    }
                    val idleMillis = System.currentTimeMillis() - lastMessageTime
                    if (idleMillis > heartbeatTimeout) {
                        AppLogger.log(TAG, "Heartbeat idle timeout; sending ping.")
                        // OkHttp's send returns false once the socket can no longer queue a frame.
                        // In that case the socket is torn down and a delayed backoff reconnect is
                        // scheduled.
                        if (!socket.send("""{"notice_type":6,"body":""}""")) {
                            AppLogger.log(TAG, "Ping failed, reconnecting...", priority = Log.INFO)
                            invalidateActiveConnection()
                            publishConnectionState(SocketState.Error("Heartbeat send failed"))
                            requestReconnect(immediate = false, trigger = ReconnectTrigger.AUTOMATIC)
                            return@launch
                        }
                    }
                }
                // This check runs outside the lock, so a cancel during the check stops the loop
                // before the next wait.
                if (!isActive) return@launch
                delay(heartbeatInterval)
            }
        }.also { this.heartbeatJob = it }
        heartbeatJob.start()
    }

    /**
     * Callers also run this inside their own synchronized blocks, which works because the monitor
     * is reentrant.
     */
    @Synchronized
    internal fun cancelPendingReconnect() {
        reconnectJob?.cancel()
        reconnectJob = null
    }

    /**
     * The delay is computed before reconnectAttempts is incremented. Attempt 0 gives 2000–2400 ms
     * and attempt 3 gives 16000–19200 ms. Attempt 5 gives 64000 ms, capped to 60000, and the min
     * caps the added jitter back to 60000.
     */
    private fun calculateReconnectDelay(): Long {
        // Capped before converting so that long failure streaks cannot overflow into a negative delay.
        val exponentialDelay = (2000.0 * 2.0.pow(reconnectAttempts.toDouble()))
            .coerceAtMost(maxReconnectDelay.toDouble())
            .toLong()
        val jitter = (exponentialDelay * 0.2 * Math.random()).toLong()
        return min(exponentialDelay + jitter, maxReconnectDelay)
    }

    /**
     * Ownership is checked again under the lock because the app may have returned to the
     * foreground during the timer's last wait. A non-null reason makes invalidateActiveConnection
     * close with code 1000 rather than cancel.
     */
    private fun disconnectForBackground(job: Job, socket: WebSocket) {
        synchronized(this) {
            if (!ownsBackgroundDisconnect(job, socket)) return
            invalidateActiveConnection("App in background")
            backgroundDisconnectJob = null
            publishConnectionState(SocketState.Closed(code = 1000, reason = "App in background"))
            cancelPendingReconnect()
        }
    }

    /**
     * Cancels the socket abruptly (no close reason is given) and uses "Pending" as the reason when
     * the outcome is null. Clearing hasStartedConnectionAttempt means the next admitted connect
     * does not start a campaign.
     */
    internal fun disconnectForStartupAdmission(outcome: StartupDestination?) {
        synchronized(this) {
            resetConnectObservationWindow()
            backgroundDisconnectJob?.cancel()
            backgroundDisconnectJob = null
            invalidateActiveConnection()
            publishConnectionState(
                SocketState.Closed(
                    code = 1000,
                    reason = "Startup ${outcome?.javaClass?.simpleName ?: "Pending"}"
                )
            )
            cancelPendingReconnect()
            reconnectCampaignActive = false
            hasStartedConnectionAttempt = false
        }
    }

    /**
     * The synchronized bookkeeping runs only on a real background-to-foreground change. The
     * network refresh and immediate reconnect below still run on repeated calls. Example:
     * background entered at 10_000 ms and foreground at 75_000 ms gives 65_000 ms, which is at
     * least 60_000, so an Open or Connecting connection is dropped and reopened.
     */
    private fun enterForeground(source: String) {
        var foregroundElapsedMillis = 0L
        synchronized(this) {
            if (isAppInForeground) return@synchronized
            val enteredAt = backgroundEnteredAtElapsedRealtime
            // On the first foreground entry, no background timestamp exists, so the elapsed time
            // stays 0 and the connection is not dropped.
            if (enteredAt != null) {
                foregroundElapsedMillis = (elapsedRealtimeProvider() - enteredAt).coerceAtLeast(0L)
            }
            isAppInForeground = true
            backgroundDisconnectJob?.cancel()
            backgroundDisconnectJob = null
            armForegroundRecoveryForCurrentConnection()
            backgroundEnteredAtElapsedRealtime = null
            val state = _connectionState.value
            notifyForegroundChanged(true, state)
            val isReconnecting = state.status is SocketState.Connecting
            if (foregroundElapsedMillis >= maxBackgroundConnectionDurationMillis && (state.status is SocketState.Open || isReconnecting)) {
                invalidateActiveConnection()
                publishConnectionState(SocketState.Closed(code = 1000, reason = "Background timeout"))
            }
        }
        val trigger = ReconnectTrigger.FOREGROUND
        // getCurrentState is called outside the monitor, so the lock is not held while the network
        // state is refreshed.
        val state = refreshNetworkState(trigger)
        AppLogger.log(TAG, "App entered foreground from $source. Ensuring connection: availability=${state.availability}.", priority = Log.INFO)
        requestReconnect(immediate = true, trigger = trigger)
    }

    /**
     * Bumps the generation so results of in-flight attempts are not reported. A connection still
     * Connecting is cut at once, while an established socket gets the background disconnect timer.
     */
    private fun enterBackground(source: String) {
        synchronized(this) {
            if (!isAppInForeground) return
            isAppInForeground = false
            resetConnectObservationWindow()
            backgroundEnteredAtElapsedRealtime = elapsedRealtimeProvider()
            notifyForegroundChanged(false, _connectionState.value)
            clearForegroundRecovery()
            cancelPendingReconnect()
            AppLogger.log(TAG, "App entered background from $source", priority = Log.INFO)
            if (_connectionState.value.status is SocketState.Connecting) {
                invalidateActiveConnection()
                publishConnectionState(SocketState.Closed(code = 1000, reason = "App in background"))
                return@synchronized
            }
            startBackgroundDisconnectTimer()
        }
    }

    /**
     * The foreground source wins whenever it is present. isAppInForeground is only the fallback,
     * although recovery and idempotence checks still read it directly.
     */
    private fun isConnectionForeground(): Boolean =
        appForegroundStateSource?.state?.value?.isForeground ?: isAppInForeground

    /**
     * Each notify helper wraps the observer in runCatching, so an observer exception cannot abort
     * a state change that is half applied under the lock.
     */
    private fun notifyConnectionState(state: WebSocketConnectionState, isForeground: Boolean) {
        runCatching { performanceObservation.onConnectionState(state, isForeground) }
    }

    private fun notifyForegroundChanged(isForeground: Boolean, state: WebSocketConnectionState) {
        runCatching { performanceObservation.onForegroundChanged(state, isForeground) }
    }

    private fun notifyReconnectCampaign() {
        runCatching { performanceObservation.onReconnectCampaignScheduled() }
    }

    /**
     * Only ON_START and ON_STOP update the flag. With no foreground source, the method returns
     * after the update, and a mismatch only produces a warning log.
     */
    private fun observeProcessLifecycleForDiagnostics(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> isProcessLifecycleInForeground = true
            Lifecycle.Event.ON_STOP -> isProcessLifecycleInForeground = false
            else -> return
        }
        val activityInForeground = appForegroundStateSource?.state?.value?.isForeground ?: return
        if (activityInForeground != isProcessLifecycleInForeground) {
            AppLogger.log(
                TAG,
                "Lifecycle sources disagree: activity=$activityInForeground, process=$isProcessLifecycleInForeground, event=$event.",
                priority = Log.WARN
            )
        }
    }

    /**
     * Reports ADMISSION_OFFLINE at most once per user until offlineAdmissionOwner is cleared, and
     * only while every other gate passes and the network is hard offline. It is skipped when a
     * pending attempt or live socket already exists for that user, or when expectedOwner names a
     * different user.
     */
    private fun recordOfflineAdmission(expectedOwner: WebSocketConnectionOwner? = null) {
        runCatching {
            if (
                manualClose ||
                !isConnectionForeground() ||
                startupOutcome.value !is StartupDestination.Granted ||
                !networkMonitor.networkState.value.isHardOffline()
            ) {
                return@runCatching
            }
            val ownerUserId = authContextProvider()
                ?.ownerUserId
                ?.takeIf { it.isNotBlank() }
                ?: return@runCatching
            if (expectedOwner != null && expectedOwner.userId != ownerUserId) return@runCatching
            val socketForOwnerExists =
                pendingPhysicalConnect?.owner?.userId == ownerUserId ||
                    (connectionOwner?.userId == ownerUserId && webSocket != null)
            if (socketForOwnerExists || offlineAdmissionOwner == ownerUserId) return@runCatching
            offlineAdmissionOwner = ownerUserId
            performanceObservation.onConnectResult(WebSocketConnectResult.ADMISSION_OFFLINE)
        }
    }

    /**
     * Measures the blocking getCurrentState call with SystemClock, not the injected clock, only to
     * time it for the log. retryFromUser ignores the returned state.
     */
    private fun refreshNetworkState(trigger: ReconnectTrigger): NetworkState {
        val previous = networkMonitor.networkState.value
        val startedAt = SystemClock.elapsedRealtime()
        val refreshed = networkMonitor.getCurrentState()
        val elapsedMs = SystemClock.elapsedRealtime() - startedAt
        AppLogger.log(
            TAG,
            "Network state refreshed: trigger=$trigger, before=${previous.availability}, " +
                "after=${refreshed.availability}, durationMs=$elapsedMs.",
            priority = Log.INFO
        )
        return refreshed
    }

    /**
     * On the immediate path, pending backoff is cancelled, the attempt count is reset and connect
     * is called at once. On the delayed path, nothing happens if a reconnect is already pending or
     * the connection is open. Example: with reconnectAttempts at 2, the next delay is 8000–9600 ms
     * and the count becomes 3.
     */
    @Synchronized
    internal fun requestReconnect(immediate: Boolean, trigger: ReconnectTrigger) {
        if (manualClose) {
            AppLogger.log(TAG, "Reconnect blocked: manual close, trigger=$trigger.", priority = Log.INFO)
            return
        }
        if (startupOutcome.value !is StartupDestination.Granted) {
            AppLogger.log(TAG, "Reconnect blocked: startup admission is not granted.", priority = Log.INFO)
            return
        }
        reconcileForegroundForVisibleUserRetry(trigger)
        if (!isConnectionForeground()) {
            AppLogger.log(TAG, "Reconnect blocked: App is in background, trigger=$trigger.", priority = Log.INFO)
            return
        }

        if (immediate) {
            cancelPendingReconnect()
            reconnectAttempts = 0
            AppLogger.log(TAG, "Immediate reconnect requested: trigger=$trigger.", priority = Log.INFO)
            val hadStartedConnectionAttempt = hasStartedConnectionAttempt
            val connectStarted = connect()
            if (connectStarted && hadStartedConnectionAttempt) {
                ensureReconnectCampaign()
            }
            return
        }

        if (reconnectJob?.isActive == true || isCurrentConnectionOpen()) return

        ensureReconnectCampaign()
        synchronized(this) {
            nextReconnectDelay = calculateReconnectDelay()
            reconnectAttempts++
            publishConnectionState(_connectionState.value.status)
        }

        // The delay is captured at scheduling time, while the log line inside the job reads the
        // fields as they are when the job runs.
        val delayMs = nextReconnectDelay
        scope.launch(start = CoroutineStart.LAZY) {
            val owningJob = coroutineContext[Job]!!
            AppLogger.log(TAG, "Reconnecting in ${nextReconnectDelay / 1000} seconds... (Attempt: $reconnectAttempts)", priority = Log.INFO)
            delay(delayMs)
            synchronized(this@WebSocketClient) {
                if (reconnectJob !== owningJob || !owningJob.isActive) return@launch
                // reconnectJob is cleared before connect, so a later requestReconnect from a
                // failed connect is not stopped by its check that a pending reconnect is still
                // active.
                reconnectJob = null
                connect()
            }
        }.also { reconnectJob = it }.start()
    }

    /**
     * Requires an earlier connection attempt, and notifies the observer only once until
     * reconnectCampaignActive is reset.
     */
    @Synchronized
    private fun ensureReconnectCampaign() {
        if (hasStartedConnectionAttempt && !reconnectCampaignActive) {
            reconnectCampaignActive = true
            notifyReconnectCampaign()
        }
    }

    private fun resetConnectObservationWindow() {
        offlineAdmissionOwner = null
        clearPendingConnectObservation()
    }

    /**
     * Clearing the observation without bumping the generation would let an older attempt's
     * callback still report its result.
     */
    private fun clearPendingConnectObservation() {
        pendingPhysicalConnect = null
        connectObservationGeneration += 1L
    }

    /**
     * Reports a result only once per observation, and only if it is current, the owner still holds
     * the connection, and all connection gates still pass. The pending slot is cleared even when
     * the report is suppressed.
     */
    internal fun finishPhysicalConnect(
        observation: ConnectObservation,
        result: WebSocketConnectResult
    ) {
        if (pendingPhysicalConnect !== observation) return
        pendingPhysicalConnect = null
        runCatching {
            if (observation.generation != connectObservationGeneration) return@runCatching
            if (
                connectionOwner !== observation.owner ||
                manualClose ||
                !isConnectionForeground() ||
                startupOutcome.value !is StartupDestination.Granted ||
                authContextProvider()?.ownerUserId != observation.owner.userId
            ) {
                return@runCatching
            }
            performanceObservation.onConnectResult(result)
        }
    }

    @Synchronized
    internal fun handleNetworkStateChange(networkState: NetworkState) {
        // On a hard-offline event, a pending attempt is reported as HANDSHAKE_FAILURE before
        // invalidateActiveConnection makes it stale, and any backoff is cancelled.
        if (networkState.isHardOffline()) {
            pendingPhysicalConnect?.let { observation ->
                finishPhysicalConnect(observation, WebSocketConnectResult.HANDSHAKE_FAILURE)
            }
            invalidateActiveConnection()
            cancelPendingReconnect()
            publishConnectionState(SocketState.Error("Network unavailable"))
            return
        }
        offlineAdmissionOwner = null

        val currentStatus = _connectionState.value.status
        // Only Closed and Error trigger a reconnect. A connection that is Connecting or Open is
        // left alone when the network changes.
        if (currentStatus is SocketState.Closed || currentStatus is SocketState.Error) {
            AppLogger.log(TAG, "Network path available, attempting to reconnect immediately.")
            requestReconnect(immediate = true, trigger = ReconnectTrigger.NETWORK_CHANGE)
        }
    }

    /**
     * The socket is detached from webSocket before it is cancelled or closed, so its own callbacks
     * fail the identity check in runIfCurrentSocket. A null reason cancels abruptly, and a
     * non-null reason closes gracefully with code 1000.
     */
    @Synchronized
    internal fun invalidateActiveConnection(closeReason: String? = null) {
        clearPendingConnectObservation()
        connectJob?.cancel()
        connectJob = null
        val closingSocket = webSocket
        webSocket = null
        connectionOwner = null
        clearForegroundRecovery()
        stopHeartbeatMonitor()
        if (closeReason == null) {
            closingSocket?.cancel()
        } else {
            closingSocket?.close(1000, closeReason)
        }
    }

    /**
     * With a socket argument, recovery is cleared only when that socket is the armed one. Without
     * an argument, it is cleared unconditionally.
     */
    @Synchronized
    internal fun clearForegroundRecovery(socket: WebSocket? = null) {
        if (socket != null && foregroundRecoverySocket !== socket) return
        foregroundRecoverySocket = null
        foregroundRecoveryDeadlineMillis = 0L
    }

    /**
     * Does nothing without a socket. Every 10 s it checks for activity: activity within the last
     * 10 s extends the wait until 60 s have passed, and the first idle check disconnects. Example:
     * a send at 25 s means the check at 30 s extends and the check at 40 s disconnects.
     */
    private fun startBackgroundDisconnectTimer() {
        backgroundDisconnectJob?.cancel()
        val socket = webSocket ?: return
        scope.launch(start = CoroutineStart.LAZY) {
            val owningJob = coroutineContext[Job]!!
            AppLogger.log(TAG, "App in background. Starting disconnect timer (Max 60s)...", priority = Log.INFO)
            val checkInterval = 10_000L
            var timeSpentInBackground = 0L

            if (timeSpentInBackground >= maxBackgroundConnectionDurationMillis) {
                AppLogger.log(TAG, "Max background connection time (60s) reached. Disconnecting...", priority = Log.INFO)
                disconnectForBackground(owningJob, socket)
                return@launch
            }

            delay(checkInterval)
            while (true) {
                timeSpentInBackground += checkInterval
                if (!ownsBackgroundDisconnect(owningJob, socket)) {
                    AppLogger.log(TAG, "App returned to foreground, cancelling disconnect.")
                    return@launch
                }
                val timeSinceLastActivity = System.currentTimeMillis() - lastActivityTime
                if (timeSinceLastActivity < checkInterval) {
                    AppLogger.log(TAG, "Activity detected in background. Extending wait... (Time spent: ${timeSpentInBackground / 1000}s)", priority = Log.INFO)
                    if (timeSpentInBackground >= maxBackgroundConnectionDurationMillis) {
                        AppLogger.log(TAG, "Max background connection time (60s) reached. Disconnecting...", priority = Log.INFO)
                        disconnectForBackground(owningJob, socket)
                        return@launch
                    }
                    delay(checkInterval)
                    continue
                }
                AppLogger.log(TAG, "No activity in last 10s. Disconnecting...", priority = Log.INFO)
                disconnectForBackground(owningJob, socket)
                return@launch
            }
        }.also { backgroundDisconnectJob = it }.start()
    }

    private fun stopHeartbeatMonitor() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    /**
     * Runs the action under the lock, and only when the callback socket is the current one.
     * Callbacks from replaced sockets are ignored.
     */
    internal fun runIfCurrentSocket(callbackSocket: WebSocket, action: () -> Unit) {
        synchronized(this) {
            if (callbackSocket === webSocket) action()
        }
    }

    /**
     * With a foreground source present, process events are diagnostic only. Otherwise ON_START and
     * ON_STOP are the foreground signals.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (appForegroundStateSource != null) {
            observeProcessLifecycleForDiagnostics(event)
            return
        }
        when (event) {
            Lifecycle.Event.ON_START -> enterForeground("process-lifecycle")
            Lifecycle.Event.ON_STOP -> enterBackground("process-lifecycle")
            else -> Unit
        }
    }

   /**
    * By default this goes through the delayed backoff path and is ignored while a reconnect is
    * pending or the connection is open.
    */
   fun reconnect(immediate: Boolean = false) {
        requestReconnect(immediate = immediate, trigger = ReconnectTrigger.AUTOMATIC)
    }

    /**
     * Clears the current reconnect backoff for a user-initiated recovery.
     */
    fun retryFromUser() {
        // When the app is not visibly in the foreground, requestReconnect is still called, and it
        // logs that the reconnect is blocked.
        if (!prepareVisibleUserRetry()) {
            requestReconnect(immediate = true, trigger = ReconnectTrigger.USER)
            return
        }
        val trigger = ReconnectTrigger.USER
        refreshNetworkState(trigger)
        requestReconnect(immediate = true, trigger = trigger)
    }

    @Synchronized
    private fun prepareVisibleUserRetry(): Boolean {
        reconcileForegroundForVisibleUserRetry(ReconnectTrigger.USER)
        return isConnectionForeground()
    }

    /**
     * Only a USER trigger can flip isAppInForeground, and only when the visible foreground check
     * says true. The background timestamp and recovery arming are not touched, so a later
     * enterForeground finds the flag already set and skips its bookkeeping.
     */
    @Synchronized
    private fun reconcileForegroundForVisibleUserRetry(reason: ReconnectTrigger) {
        val visibleForeground = appForegroundStateSource?.state?.value?.isForeground
            ?: processForegroundProvider()
        if (!isAppInForeground && reason == ReconnectTrigger.USER && visibleForeground) {
            isAppInForeground = true
            backgroundDisconnectJob?.cancel()
            backgroundDisconnectJob = null
            notifyForegroundChanged(true, _connectionState.value)
            AppLogger.log(TAG, "Foreground state reconciled from visible user retry.", priority = Log.INFO)
        }
    }
    /**
     * Explicit user logout path. Closes the connection and blocks reconnects until [onLogin].
     */
    @Synchronized
    fun disconnectForLogout() {
        AppLogger.log(TAG, "Disconnecting WebSocket permanently for logout.")
        // manualClose is set first, so connect jobs and reconnect requests running at the same
        // time stop at their manualClose checks. The socket is then closed gracefully with code
        // 1000.
        manualClose = true
        resetConnectObservationWindow()
        backgroundDisconnectJob?.cancel()
        backgroundDisconnectJob = null
        invalidateActiveConnection("Client disconnected.")
        // 通知连接状态为主动关闭
        publishConnectionState(SocketState.Closed(code = 1000, reason = "Client disconnected."))
        cancelPendingReconnect()
        reconnectCampaignActive = false
        hasStartedConnectionAttempt = false
    }

    /**
     * lastActivityTime is updated before any check, so even a failed send in the background
     * extends the background timer. When the connection is not owned or not usable, the method
     * returns false and starts an immediate reconnect unless manualClose is set.
     */
    fun sendMessage(message: String): Boolean {
        if (startupOutcome.value !is StartupDestination.Granted) {
            AppLogger.log(TAG, "Send blocked: startup admission is not granted.", priority = Log.INFO)
            return false
        }
        lastActivityTime = System.currentTimeMillis()
        var triggerReconnect = false

        val isSuccess = synchronized(this) {
            val networkState = networkMonitor.networkState.value
            if (!ownsCurrentAccount() || !_connectionState.value.canReconnect(networkState)) {
                triggerReconnect = !manualClose
                return@synchronized false
            }
            // Without a socket, the send counts as failed and triggers a reconnect.
            val success = webSocket?.send(message) ?: false
            if (!success && manualClose.not()) {
                AppLogger.log(TAG, "Send failed, reconnecting...", priority = Log.INFO)
                // The socket is torn down only if the state still looks usable. Otherwise an
                // earlier teardown already happened and is not repeated.
                if (_connectionState.value.canReconnect(networkState)) {
                    invalidateActiveConnection()
                    publishConnectionState(SocketState.Error("connection abort"))
                }
                triggerReconnect = true
            }
            success
        }

        if (triggerReconnect) requestReconnect(immediate = true, trigger = ReconnectTrigger.SEND_FAILURE)

        // If reconnect is triggered, the return value reflects the immediate attempt, which is false.
        return isSuccess
    }

    /**
     * True only when admission is granted, the connection belongs to the live auth account, and
     * the state passes canReconnect for the current network.
     */
    @Synchronized
    fun isCurrentConnectionOpen(): Boolean =
        startupOutcome.value is StartupDestination.Granted && ownsCurrentAccount() &&
            _connectionState.value.canReconnect(networkMonitor.networkState.value)

    /**
     * Admission, account and network are read only when connectionState emits. A change to only
     * one of them does not re-check the condition until the next state is published.
     */
    suspend fun awaitCurrentConnectionOpen() {
        connectionState.first { state ->
            startupOutcome.value is StartupDestination.Granted && ownsCurrentAccount() &&
                state.canReconnect(networkMonitor.networkState.value)
        }
    }

    /**
     * False when there is no owner. The owner is compared with the auth provider's current user on
     * every call, so signing in as another account makes it false.
     */
    @Synchronized
    private fun ownsCurrentAccount(): Boolean =
        connectionOwner?.userId != null && connectionOwner?.userId == authContextProvider()?.ownerUserId

    /**
     * The timer owns the disconnect only while it is still active and still the stored job, the
     * app is still in the background, and the same socket is current.
     */
    @Synchronized
    private fun ownsBackgroundDisconnect(job: Job, socket: WebSocket): Boolean =
        job.isActive && backgroundDisconnectJob === job && !isConnectionForeground() && webSocket === socket

   // Call this on Login success to reconnect immediately
    @Synchronized
    fun onLogin() {
        // Only the manual-close block is lifted here. The immediate reconnect still requires
        // startup admission and the foreground.
        manualClose = false
        AppLogger.log(TAG, "Reconnect WebSocket when login.")
        requestReconnect(immediate = true, trigger = ReconnectTrigger.LOGIN)
    }
}
