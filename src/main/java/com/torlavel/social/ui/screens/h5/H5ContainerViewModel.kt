/*
 * Runs one launched H5 page. The route's launchId picks a launch from the registry, and WebView
 * callbacks move the page state through beginDocument, onPageCommitted and onBridgeCommitDecision.
 * Each committed document is bound to the signed-in credential, so port messages are answered only
 * for that bound document. A document must be begun before it can commit. Beginning another
 * document, a main-frame error or onCleared revokes the old one, which closes its port and ends
 * any page share call that is waiting. One panel serves both the title bar's share and the page's
 * share call; the page's call suspends on a deferred until the panel ends.
 */
package com.torlavel.social.ui.screens.h5

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager
import com.android.basiclib.listener.LoginExpiredDispatcher
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.conversation.ConversationShareIngressCoordinator
import com.torlavel.social.foundation.h5.BridgeResult
import com.torlavel.social.foundation.h5.CredentialRefreshState
import com.torlavel.social.foundation.h5.CredentialRevocation
import com.torlavel.social.foundation.h5.H5AccessSnapshotProvider
import com.torlavel.social.foundation.h5.H5AuthContext
import com.torlavel.social.foundation.h5.H5AuthState
import com.torlavel.social.foundation.h5.H5BridgeDispatcher
import com.torlavel.social.foundation.h5.H5BridgeErrorCode
import com.torlavel.social.foundation.h5.H5BridgeEvent
import com.torlavel.social.foundation.h5.H5BridgeMethod
import com.torlavel.social.foundation.h5.H5BridgePostReplyAction
import com.torlavel.social.foundation.h5.H5BridgePostReplyActionType
import com.torlavel.social.foundation.h5.H5BridgeReply
import com.torlavel.social.foundation.h5.H5BridgeRequest
import com.torlavel.social.foundation.h5.H5BridgeResponder
import com.torlavel.social.foundation.h5.H5BridgeResult
import com.torlavel.social.foundation.h5.H5BridgeContextProvider
import com.torlavel.social.foundation.h5.H5CredentialRefreshCoordinator
import com.torlavel.social.foundation.h5.H5Destination
import com.torlavel.social.foundation.h5.H5DocumentBinding
import com.torlavel.social.foundation.h5.H5DocumentId
import com.torlavel.social.foundation.h5.H5DocumentSession
import com.torlavel.social.foundation.h5.H5LaunchRegistry
import com.torlavel.social.foundation.h5.H5NativeNavigationPublisher
import com.torlavel.social.foundation.h5.H5NativeRouteExecutionCoordinator
import com.torlavel.social.foundation.h5.H5NativeRouteResult
import com.torlavel.social.foundation.h5.H5SessionState
import com.torlavel.social.foundation.h5.H5ShareAttempt
import com.torlavel.social.foundation.h5.H5SharePayload
import com.torlavel.social.foundation.h5.H5ShareTerminal
import com.torlavel.social.foundation.h5.H5ShareTerminalJson
import com.torlavel.social.foundation.h5.H5UserContextChangeReason
import com.torlavel.social.foundation.h5.ReleasableH5Context
import com.torlavel.social.foundation.h5.RevocationSnapshot
import com.torlavel.social.foundation.h5.ShareInputValidator
import com.torlavel.social.foundation.h5.hasSameOwner
import com.torlavel.social.share.wechat.WeChatSdkResponse
import com.torlavel.social.share.wechat.WeChatShareChannel
import com.torlavel.social.share.wechat.WeChatShareCoordinator
import com.torlavel.social.share.wechat.WeChatWebPageShareContent
import com.torlavel.social.ui.navigation.AndroidH5NativeRouteAuthority
import com.torlavel.social.ui.navigation.H5ContainerRoute
import com.torlavel.social.ui.screens.conversation.ConversationShareActions
import com.torlavel.social.ui.screens.conversation.ConversationShareEvent
import com.torlavel.social.ui.screens.conversation.ConversationShareUiState
import com.torlavel.social.ui.screens.conversation.reduceLeavingForPublish
import com.torlavel.social.ui.screens.conversation.reduceNoteChanged
import com.torlavel.social.ui.screens.conversation.reducePublishGuideDismissed
import com.torlavel.social.ui.screens.conversation.reduceSessionSelected
import com.torlavel.social.viewmodel.conversation.captureConversationShareTargetSnapshot
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import logging.AppLogger

/**
 * The H5 container: one launch taken from the launch registry, the page state of its WebView
 * (loading, ready, error), the share panel, and the document bindings that the JS bridge trusts.
 */
class H5ContainerViewModel internal constructor(
    private val savedStateHandle: SavedStateHandle,
    private val launchRegistry: H5LaunchRegistry,
    private val accessSnapshotProvider: H5AccessSnapshotProvider,
    private val bridgeContextProvider: H5BridgeContextProvider,
    private val credentialRefreshCoordinator: H5CredentialRefreshCoordinator,
    private val routeAuthority: AndroidH5NativeRouteAuthority,
    internal val conversationRepository: ConversationRepository,
    private val shareIngressCoordinator: ConversationShareIngressCoordinator,
    internal val weChatShareCoordinator: WeChatShareCoordinator,
    private val context: Context,
    internal val socialRepository: SocialRepository,
) : ViewModel(), ConversationShareActions {

    /**
     * A route that cannot be decoded gives a null id, hence a null launch and a container that
     * starts out closing.
     */
    private val launchId: String? = runCatching { savedStateHandle.toRoute<H5ContainerRoute>().launchId }.getOrNull()

    /** The launch this container owns; released when the container goes away. */
    private val launch: ReleasableH5Context? = launchId?.let(launchRegistry::acquire)

    /**
     * Stamped into every page state and only ever incremented by retry, so the Loading state after
     * a retry carries, for example, 1 where the failed Error state carried 0.
     */
    private var webViewGeneration = 0L

    /** The WebView session of this container; it outlives recompositions and is torn down in onCleared. */
    internal val webViewController = H5ContainerSession(context, viewModelScope)

    /**
     * Without a launch the target URL and title are empty, but closeRequested is already true, so
     * no document is ever begun.
     */
    private val _pageState = MutableStateFlow<H5PageState>(
        H5PageState.Loading(
            targetUrl = launch?.context?.initialUrl.orEmpty(),
            title = launch?.context?.initialTitle,
            webViewGeneration = webViewGeneration,
        )
    )
    val pageState: StateFlow<H5PageState> = _pageState.asStateFlow()

    /**
     * Starts true when no launch was acquired; beginDocument and every bridge revalidation check
     * it.
     */
    private val _closeRequested = MutableStateFlow(launch == null)
    val closeRequested: StateFlow<Boolean> = _closeRequested.asStateFlow()

    private val _sharePanelVisible = MutableStateFlow(false)
    val sharePanelVisible: StateFlow<Boolean> = _sharePanelVisible.asStateFlow()

    /**
     * Pending until the first commit decision and again after retry. It becomes Disabled on an
     * unauthorized commit, a main-frame error or a revoked bridge.
     */
    private val _bridgeAvailability = MutableStateFlow(H5BridgeAvailability.Pending)
    internal val bridgeAvailability: StateFlow<H5BridgeAvailability> = _bridgeAvailability.asStateFlow()

    /**
     * With no replay, an emission made while no collector is subscribed is not kept. The one
     * buffered slot lets tryEmit in requestTopShare succeed while a collector is still busy.
     */
    private val _topShareRequests = MutableSharedFlow<H5Destination>(extraBufferCapacity = 1)
    val topShareRequests: SharedFlow<H5Destination> = _topShareRequests.asSharedFlow()

    /**
     * Internal so that the send job and the share helpers can read and update the panel state
     * directly.
     */
    internal val mutableShareState = MutableStateFlow(ConversationShareUiState())
    /**
     * Buffered so that senders do not suspend; receiveAsFlow hands each event to a single
     * collector. onCleared closes the channel.
     */
    internal val shareEvents = Channel<ConversationShareEvent>(Channel.BUFFERED)
    /**
     * The running send. send refuses a second send while it is active, and opening or dismissing a
     * panel cancels it.
     */
    internal var publishAdmissionJob: Job? = null

    override val state: StateFlow<ConversationShareUiState> = mutableShareState.asStateFlow()
    override val events: Flow<ConversationShareEvent> = shareEvents.receiveAsFlow()
    /**
     * The copy-link action is offered for every H5 share, including the title bar's and the
     * page's.
     */
    override val showCopyLink: Boolean
        get() = true

    /** What the open panel shares, the attempt that shares it, and the page's share call waiting on it (none for the title bar's share). */
    private var sharePayload: H5SharePayload? = null
    private var shareAttempt: H5ShareAttempt? = null
    /**
     * Cleared by completeActiveBridgeShare before its deferred is completed, so a page call
     * receives at most one terminal.
     */
    private var activeBridgeShare: ActiveBridgeShare? = null

    /** The bridge state of the current document; null before the first commit or without a launch. */
    internal var documentSession: H5DocumentSession? =
        launch?.context?.let { H5DocumentSession(it.accessFingerprint, it.initialCredential) }
        /**
         * Only onPageCommitted replaces the session, with a new one for each authorized document.
         */
        private set

    /** Documents begun by the WebView and not committed yet, by document id. */
    private val startedDocuments = mutableMapOf<H5DocumentId, H5PendingDocument>()

    /**
     * These collectors live in viewModelScope and stop when the ViewModel is cleared.
     */
    init {
        // Only the last six characters of the id are logged.
        if (launch == null) AppLogger.log(TAG, "no launch for launchId=${launchId?.takeLast(6)}")
        // Every credential change is checked against the document the bridge is bound to; profile
        // and Tara changes are pushed to the page as userContextChanged.
        viewModelScope.launch { UserManager.authCredentialRevision.collect { onUserIdTicked(it) } }
        // drop(1) skips the first value the flow emits on collection, so only later profiles reach
        // the handler, and nulls are filtered out.
        viewModelScope.launch { socialRepository.currentUserProfile.drop(1).filterNotNull().collect { onUserProfileLoaded(it) } }
        // Same pattern as the profile collector: the first emission and nulls are skipped.
        viewModelScope.launch { socialRepository.currentAgentConfig.drop(1).filterNotNull().collect { onAgentConfigLoaded(it) } }
    }

    // ==================== Page lifecycle ====================

    /** A main-frame load started; returns the document the WebView must carry to its commit. */
    fun beginDocument(url: String): H5PendingDocument? {
        // Returning null means the WebView has no document to carry, so no later commit can be
        // authorized.
        if (launch == null || _closeRequested.value) return null
        // The id and the nonce are separate random UUIDs. The commit must present this same
        // document, and the nonce goes into the binding.
        val document = H5PendingDocument(H5DocumentId(UUID.randomUUID().toString()), UUID.randomUUID().toString())
        // Only the most recently begun document can commit. If A is begun, then B, a commit for A
        // finds nothing under its id and returns Unauthorized.
        startedDocuments.clear()
        startedDocuments[document.documentId] = document
        // Revoking before the new document exists drains the old session's requests, closes its
        // port and ends a waiting page share as Revoked.
        revokeDocument()
        // The previous title is kept while the new URL loads, until a real title arrives.
        _pageState.value = H5PageState.Loading(url, _pageState.value.title, webViewGeneration)
        return document
    }

    /**
     * The document became visible. It is trusted by the bridge only when it is the document begun
     * last, its URL is still allowed and the signed-in account is the one the container opened for.
     */
    internal suspend fun onPageCommitted(
        pendingDocument: H5PendingDocument,
        nativeUrl: String,
        nativeTitle: String?,
        nativeCanGoBack: Boolean,
        onReady: () -> Unit,
    ): H5BridgeCommitDecision {
        // Compared against the stored document, so a stale or foreign document never reaches the
        // binding step.
        if (startedDocuments[pendingDocument.documentId] != pendingDocument) return H5BridgeCommitDecision.Unauthorized
        // The page becomes Ready and onReady runs even when the binding below fails. Such a page
        // is shown normally but its bridge stays unauthorized.
        _pageState.value = H5PageState.Ready(
            title = nativeTitle ?: _pageState.value.title,
            documentId = pendingDocument.documentId,
            currentUrl = nativeUrl,
            canGoBack = nativeCanGoBack,
            webViewGeneration = webViewGeneration,
        )
        onReady()
        // Any failed check in bindingFor leaves the previous session in place, whose binding
        // beginDocument already evicted.
        val binding = bindingFor(pendingDocument, nativeUrl) ?: return H5BridgeCommitDecision.Unauthorized
        // Each committed document gets its own bridge session, so request ids and pending requests
        // never carry over from the page before.
        documentSession = H5DocumentSession(binding.accessFingerprint, binding.credential).also {
            // bridgeReady starts false and becomes true only through a getAppContext success
            // marked with marksBridgeReady. This mirrors the script's own gate.
            it.state = H5SessionState.Active(binding = binding, bridgeReady = false)
        }
        return H5BridgeCommitDecision.Authorized(binding)
    }

    /**
     * Checks are made in order and the first failure returns null: a launch, an access snapshot, a
     * URL the rules accept as an http link, a logged-in credential, and the same owner as the
     * credential the launch began with.
     */
    private fun bindingFor(document: H5PendingDocument, url: String): H5DocumentBinding? {
        val launchContext = launch?.context ?: return null
        val snapshot = accessSnapshotProvider.buildSnapshot() ?: return null
        if (!snapshot.rules.isHttpLink(url)) return null
        val credential = UserManager.captureAuthCredentialSnapshot() as? AuthCredentialSnapshot.LoggedIn ?: return null
        if (!credential.hasSameOwner(launchContext.initialCredential)) return null
        // The origin is rebuilt from scheme and authority only. Path, query and fragment are
        // dropped, and an explicit port stays because it is part of the authority.
        val uri = android.net.Uri.parse(url)
        return H5DocumentBinding(
            documentId = document.documentId,
            documentNonce = document.nonce,
            topUrl = url,
            origin = "${uri.scheme}://${uri.authority}",
            accessFingerprint = launchContext.accessFingerprint,
            credential = credential,
        )
    }

    /**
     * Any authorized commit enables the bridge, and any unauthorized one disables it, even if an
     * earlier document had it enabled.
     */
    internal fun onBridgeCommitDecision(decision: H5BridgeCommitDecision) {
        _bridgeAvailability.value = when (decision) {
            is H5BridgeCommitDecision.Authorized -> H5BridgeAvailability.Enabled
            H5BridgeCommitDecision.Unauthorized -> H5BridgeAvailability.Disabled
        }
    }

    /** Before the bridge port opens: the binding must still be the page's, at the same URL. */
    internal suspend fun revalidateHandshake(binding: H5DocumentBinding, currentUrl: String?): Boolean {
        // Loading and Error pages never pass, so a port is only opened for a page that has
        // committed.
        val ready = _pageState.value as? H5PageState.Ready ?: return false
        // The URL must equal the committed top URL exactly, so a same-document navigation that
        // changed the URL fails the handshake.
        return ready.documentId == binding.documentId && currentUrl == binding.topUrl && !_closeRequested.value
    }

    /** In-page navigation; true when the document changed and the bridge of the old one must close. */
    suspend fun onVisitedHistory(pendingDocument: H5PendingDocument?, url: String, canGoBack: Boolean): Boolean {
        // Outside Ready the callback is ignored and the state is left unchanged.
        val ready = _pageState.value as? H5PageState.Ready ?: return false
        _pageState.value = ready.copy(currentUrl = url, canGoBack = canGoBack)
        // True when the WebView carries no document or carries one other than the committed one. A
        // null document after a commit therefore closes the old bridge.
        return pendingDocument == null || pendingDocument.documentId != ready.documentId
    }

    fun onTitleChanged(title: String?, url: String?) {
        val current = _pageState.value
        // Blank titles, and titles that are just the URL, are ignored, so the last real title
        // stays.
        if (title.isNullOrBlank() || title == url) return
        // Each page-state variant carries its own title, so the copy is made per variant and the
        // variant itself is preserved.
        _pageState.value = when (current) {
            is H5PageState.Loading -> current.copy(title = title)
            is H5PageState.Ready -> current.copy(title = title)
            is H5PageState.Error -> current.copy(title = title)
        }
    }

    internal fun onMainFrameError(url: String, reason: H5ContainerErrorReason) {
        AppLogger.log(TAG, "mainFrameError reason=$reason")
        // Clearing started documents makes any late commit from the failed load return
        // Unauthorized.
        startedDocuments.clear()
        revokeDocument()
        _bridgeAvailability.value = H5BridgeAvailability.Disabled
        // The failed URL is kept in the Error state so that retry can load it again.
        _pageState.value = H5PageState.Error(url, reason, _pageState.value.title, webViewGeneration)
    }

    /** Reloads the page that failed in a fresh WebView. */
    fun retry() {
        // Retry works only from an Error state; in any other state the call does nothing.
        val error = _pageState.value as? H5PageState.Error ?: return
        webViewGeneration++
        _bridgeAvailability.value = H5BridgeAvailability.Pending
        _pageState.value = H5PageState.Loading(error.retryUrl, error.title, webViewGeneration)
    }

    /**
     * One-way: nothing in this class sets the flag back to false.
     */
    fun requestClose() {
        _closeRequested.value = true
    }

    // ==================== Share ====================

    /** The title bar's share button shares the page the container was opened for. */
    fun requestTopShare() {
        // Without a share snapshot in the launch, the title bar's share does nothing.
        val destination = launch?.context?.shareSnapshot ?: return
        // A null bridge share marks this as the title bar's share, so no page call is waiting on
        // its result.
        openShare(destination.toSharePayload(), bridgeShare = null)
        // The result of tryEmit is not checked.
        _topShareRequests.tryEmit(destination)
    }

    /**
     * A Link destination has no title of its own, so it takes the page's current title, which may
     * be null.
     */
    private fun H5Destination.toSharePayload(): H5SharePayload = when (this) {
        is H5Destination.ActivityPage -> H5SharePayload.H5ActivityPagePayload(
            activityId = activityId,
            url = link,
            title = title,
            description = subtitle,
            approvedImageUrl = coverUrl,
        )
        is H5Destination.Link -> H5SharePayload.H5LinkPayload(url = link, title = _pageState.value.title)
    }

    /** Opens the share panel for [payload]; a share the page asked for carries its [bridgeShare]. */
    private fun openShare(payload: H5SharePayload, bridgeShare: ActiveBridgeShare?) {
        // A send still running for the previous panel is cancelled before the panel is replaced.
        publishAdmissionJob?.cancel()
        publishAdmissionJob = null
        sharePayload = payload
        activeBridgeShare = bridgeShare
        shareAttempt = newShareAttempt(payload, bridgeShare)
        mutableShareState.value = ConversationShareUiState(title = "将网页分享至")
        _sharePanelVisible.value = true
        // The owner is captured before loading, so targets loaded for one account are not shown
        // after the account changes.
        val ownerId = UserManager.getUserId()
        viewModelScope.launch {
            // A null snapshot leaves the panel without targets.
            val snapshot = captureConversationShareTargetSnapshot(ownerId) {
                if (bridgeShare == null) loadTopSharePanelTargets() else loadBridgeShareTargets()
            } ?: return@launch
            // Targets are applied only if the panel is still open for an equal payload and the
            // same user. A slow load that finishes after a dismiss or a switch is therefore
            // dropped.
            if (shareAttempt != null && sharePayload == payload && UserManager.getUserId() == ownerId) {
                mutableShareState.update { it.copy(targets = snapshot.targets) }
            }
        }
    }

    /**
     * The trailing lambda is the attempt's validity predicate. Each attempt also gets its own
     * clipboard callback built from the application context.
     */
    private fun newShareAttempt(payload: H5SharePayload, bridgeShare: ActiveBridgeShare?) = H5ShareAttempt(
        payload = payload,
        ingressCoordinator = shareIngressCoordinator,
        clipboard = ClipboardMessageCallback(context),
    ) {
        // A page's share stays valid only while its document is the bound one.
        !_closeRequested.value && (bridgeShare == null || documentSession?.activeBinding?.documentId == bridgeShare.documentId)
    }

    /**
     * The attempt the next panel action runs on. A page's share ends with its first result; once no
     * page call waits, a share that has ended may be tried again with a new attempt.
     */
    private fun attemptForAction(): H5ShareAttempt? {
        // Example: for the title bar's share, a copy-link result sets the terminal, and the next
        // action starts a new attempt for the same payload. For a page's share, the same attempt
        // is always returned.
        val attempt = shareAttempt ?: return null
        val payload = sharePayload ?: return null
        if (activeBridgeShare != null || attempt.terminal.value == null) return attempt
        return newShareAttempt(payload, bridgeShare = null).also { shareAttempt = it }
    }

    /**
     * Resets the panel fully: the pending send is cancelled, a waiting page call ends as
     * Cancelled, and the attempt, payload and UI state are cleared.
     */
    override fun clearForDismiss() {
        _sharePanelVisible.value = false
        publishAdmissionJob?.cancel()
        publishAdmissionJob = null
        // A page still waiting on its share hears that the user closed the panel.
        completeActiveBridgeShare(H5ShareTerminal.Cancelled)
        shareAttempt = null
        sharePayload = null
        mutableShareState.value = ConversationShareUiState()
    }

    /**
     * The reducers are plain functions. update reruns the reducer if the state changed
     * concurrently, so these selections and edits are never lost.
     */
    override fun select(sessionId: String) {
        mutableShareState.update { reduceSessionSelected(it, sessionId) }
    }

    override fun updateNote(note: String) {
        mutableShareState.update { reduceNoteChanged(it, note) }
    }

    override fun prepareGoPublish() {
        mutableShareState.update { reduceLeavingForPublish(it) }
    }

    override fun dismissPublishGuide() {
        mutableShareState.update { reducePublishGuideDismissed(it) }
    }

    override fun send() {
        val current = currentShareState()
        // A locked panel or a send already in flight ignores the tap.
        if (current.isInteractionLocked || publishAdmissionJob?.isActive == true) return
        val attempt = attemptForAction() ?: return
        val payload = sharePayload ?: return
        // A send needs a non-blank signed-in user id; without one it stops silently.
        val ownerId = UserManager.getUserId()?.takeIf { it.isNotBlank() } ?: return
        // The selected session must be among the loaded targets. Before the targets arrive, a send
        // does nothing.
        val target = current.targets.firstOrNull { it.sessionId == current.selectedSessionId } ?: return
        // Captures the attempt, payload, UI state, page share and owner as they are at this tap,
        // so later changes to the panel do not alter this send's inputs.
        val job = H5ContainerViewModelSendJob1(attempt, payload, current, activeBridgeShare, this, target, ownerId)
        // UNDISPATCHED makes the job active before a second tap reaches the isActive guard above.
        publishAdmissionJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            with(job) { invokeSuspend() }
        }
    }

    /**
     * Unlike send, copy link does not check publishAdmissionJob, only the interaction lock.
     */
    override fun copyLink() {
        if (mutableShareState.value.isInteractionLocked) return
        val attempt = attemptForAction() ?: return
        val payload = sharePayload ?: return
        // shouldReportResult asks for the result to be reported for this attempt.
        viewModelScope.launch { copyLinkAndReport(attempt, shouldReportResult = true, payload = payload) }
    }

    override fun shareToWeChat(channel: WeChatShareChannel) {
        if (mutableShareState.value.isInteractionLocked) return
        val attempt = attemptForAction() ?: return
        val payload = sharePayload ?: return
        // Locked while WeChat is launched; a failed or cancelled share unlocks the panel again.
        mutableShareState.update { it.copy(sending = true) }
        // The attempt and payload captured above are passed in, so a panel change during the
        // WeChat launch does not redirect this share.
        viewModelScope.launch {
            shareToWeChatTerminal(attempt, shouldReportResult = true, payload = payload, channel = channel)
        }
    }

    /** True while [attempt] still shares [payload] for the panel that is open, for the same page call. */
    internal fun sendOwnsAttempt(attempt: H5ShareAttempt, payload: H5SharePayload, bridgeShare: ActiveBridgeShare?): Boolean =
        shareAttempt === attempt && sharePayload == payload && activeBridgeShare === bridgeShare

    /**
     * Hands [terminal] to the page's share call, if one is waiting; true when it was this call that
     * completed it.
     */
    internal fun completeActiveBridgeShare(terminal: H5ShareTerminal): Boolean {
        // No page call waiting means false, for example for the title bar's share or after an
        // earlier completion.
        val share = activeBridgeShare ?: return false
        activeBridgeShare = null
        // CompletableDeferred.complete returns false if the deferred was already completed, so a
        // second terminal never overrides the first.
        return share.terminal.complete(terminal)
    }

    /**
     * For a link, the title falls back from the payload's title to the page's title to the URL
     * itself, so WeChat always gets a title.
     */
    internal fun toWeChatWebPageContent(payload: H5SharePayload): WeChatWebPageShareContent = when (payload) {
        is H5SharePayload.H5ActivityPagePayload ->
            WeChatWebPageShareContent(payload.url, payload.title, payload.description, payload.approvedImageUrl)
        is H5SharePayload.H5LinkPayload ->
            WeChatWebPageShareContent(
                payload.url,
                payload.title ?: _pageState.value.title ?: payload.url,
                payload.description,
                payload.approvedImageUrl,
            )
    }

    /** The WeChat launch of one share; the SDK's answer is left in [decisionRef]. */
    internal fun terminalAction(
        decisionRef: Ref.ObjectRef<WeChatSdkResponse?>,
        payload: H5SharePayload,
        channel: WeChatShareChannel,
    ): suspend () -> Boolean = H5ContainerViewModelShareToWeChatTerminal(decisionRef, this, payload, channel)::invoke

    // ==================== Bridge ====================

    /** Answers one message of the page's bridge port; null when nothing is to be posted back. */
    internal suspend fun handleBridgeMessageForTransport(
        envelope: String,
        binding: H5DocumentBinding,
        ownerEntryId: String,
        nativeNavigationPublisher: H5NativeNavigationPublisher,
    ): H5BridgeReply? {
        // Without a session there is nothing to dispatch, and no reply is posted.
        val session = documentSession ?: return null
        // A message from a port of an older document is dropped.
        if (session.activeBinding?.documentId != binding.documentId) return null
        // A dispatcher is built per message. Its revalidate check drops the request if the binding
        // is no longer active or the container is closing, and execute ignores its second
        // argument.
        return H5BridgeDispatcher(
            session = session,
            revalidate = { isBindingActive(binding) && !_closeRequested.value },
            execute = { request, _ -> executeBridgeRequest(request, binding, ownerEntryId, nativeNavigationPublisher) },
        ).dispatch(envelope)
    }

    private suspend fun executeBridgeRequest(
        request: H5BridgeRequest,
        binding: H5DocumentBinding,
        ownerEntryId: String,
        publisher: H5NativeNavigationPublisher,
    ): H5BridgeResult = when (request.method) {
        // Only this method marks the bridge ready, which matches the script letting other calls
        // through only after getAppContext has succeeded.
        H5BridgeMethod.GetAppContext -> {
            val appContext = bridgeContextProvider.getAppContext()
            H5BridgeResult.Success(
                payload = buildJsonObject {
                    put("bridgeVersion", appContext.bridgeVersion)
                    put("platform", appContext.platform.wireName)
                    put("source", appContext.source)
                    put("appVersion", appContext.appVersion)
                    put("installId", appContext.installId)
                    put("device", appContext.device)
                    put("timezone", appContext.timezone)
                    // Capabilities are sent as a JSON array in provider order.
                    putJsonArray("capabilities") { appContext.capabilities.forEach { add(JsonPrimitive(it)) } }
                },
                marksBridgeReady = true,
            )
        }
        H5BridgeMethod.GetAuthContext -> authContextResult(request.params, binding)
        // A provider error is passed to the page with its own code.
        H5BridgeMethod.GetCurrentUserContext -> when (val result = bridgeContextProvider.getCurrentUserContext()) {
            is BridgeResult.Error -> H5BridgeResult.Error(result.code)
            is BridgeResult.Success -> H5BridgeResult.Success(
                buildJsonObject {
                    val context = result.value
                    putJsonObject("profile") {
                        put("userId", context.profile.userId)
                        put("nickname", context.profile.nickname)
                        put("avatarUrl", context.profile.avatarUrl)
                        put("title", context.profile.title)
                        put("taraNumber", context.profile.taraNumber)
                    }
                    putJsonObject("tara") {
                        put("agentId", context.tara.agentId)
                        put("avatarUrl", context.tara.avatarUrl)
                        putJsonObject("color") {
                            putJsonArray("avatarColors") { context.tara.color.avatarColors.forEach { add(JsonPrimitive(it)) } }
                            putJsonArray("uiColors") { context.tara.color.uiColors.forEach { add(JsonPrimitive(it)) } }
                            put("alpha", context.tara.color.alpha)
                        }
                    }
                },
            )
        }
        // These two methods are answered by H5BridgeResponder. If it has no answer, the page gets
        // MethodUnsupported, and this branch takes no native action.
        H5BridgeMethod.ForceLogout,
        H5BridgeMethod.CloseWebView,
        -> H5BridgeResponder.resolve(request.method, request.params)
            ?: H5BridgeResult.Error(H5BridgeErrorCode.MethodUnsupported)
        // Suspends until the share panel reaches a terminal state, so the page's promise stays
        // pending while the user chooses.
        H5BridgeMethod.Share -> shareFromBridge(request.params, binding)
        // A new coordinator is built per call. isRequestCurrent re-checks, at publish time, that
        // the same document is still bound and that its credential belongs to the latest
        // credential's owner.
        H5BridgeMethod.OpenNativePage -> H5NativeRouteExecutionCoordinator(
            captureCredential = captureAuthCredentialSnapshot(UserManager),
        ).resolveAndPublish(
            payload = request.params,
            expectedCredential = binding.credential,
            expectedSubject = ownerEntryId,
            authority = routeAuthority,
            publisher = publisher,
            isSubmitActive = MutableStateFlow(true),
            isRequestCurrent = { latest ->
                val active = documentSession?.activeBinding
                active != null && active.documentId == binding.documentId && active.credential.hasSameOwner(latest)
            },
        )
    }

    /** getAuthContext, refreshing the token first when the page asks with forceRefresh. */
    private suspend fun authContextResult(params: JsonObject, binding: H5DocumentBinding): H5BridgeResult {
        // Every key must be a known refresh option. Empty params pass, and any unknown key fails
        // the whole call.
        if (!H5ShareTerminalJson.refreshOptionKeys.containsAll(params.keys)) {
            return H5BridgeResult.Error(H5BridgeErrorCode.InvalidParams)
        }
        // Only a non-string JSON boolean counts. "true" as a string, 1 or null all give null here,
        // and the check below turns that into InvalidParams.
        val forceRefresh = params["forceRefresh"]?.let { (it as? JsonPrimitive)?.takeIf { p -> !p.isString }?.booleanOrNull }
        if (params.containsKey("forceRefresh") && forceRefresh == null) {
            return H5BridgeResult.Error(H5BridgeErrorCode.InvalidParams)
        }
        if (forceRefresh == true) {
            // The refresh is checked against the session's current credential, falling back to the
            // binding's if the binding was evicted.
            val expected = documentSession?.activeBinding?.credential ?: binding.credential
            // A successful refresh goes through applyCredentialSnapshot, which can revoke the
            // bridge or close the container before the token is read.
            when (val refreshed = credentialRefreshCoordinator.refresh(expected)) {
                is CredentialRefreshState.Refreshed -> applyCredentialSnapshot(refreshed.credential)
                // Idle and Failed are both reported to the page as AuthRefreshFailed, and no token
                // is returned.
                CredentialRefreshState.Idle,
                CredentialRefreshState.Failed,
                -> return H5BridgeResult.Error(H5BridgeErrorCode.AuthRefreshFailed)
            }
        }
        // Read after any refresh, so a forced refresh returns the new token.
        return when (val auth = bridgeContextProvider.getAuthContext()) {
            is H5AuthContext.LoggedIn -> {
                val active = documentSession?.activeBinding
                // The token goes only to the document bound to the same account.
                if (active == null || active.documentId != binding.documentId || active.credential.ownerUserId != auth.userId) {
                    H5BridgeResult.Error(H5BridgeErrorCode.BridgeRevoked)
                } else {
                    H5BridgeResult.Success(
                        buildJsonObject {
                            put("state", H5AuthState.LoggedIn.wireName)
                            put("userId", auth.userId)
                            put("token", auth.token)
                            // expiresAtMs is left out entirely when unknown, rather than sent as
                            // null.
                            auth.expiresAtMs?.let { put("expiresAtMs", it) }
                        },
                    )
                }
            }
            // Logged out is a successful answer that carries only the state.
            H5AuthContext.LoggedOut -> H5BridgeResult.Success(buildJsonObject { put("state", H5AuthState.LoggedOut.wireName) })
        }
    }

    /** The page's share: opens the panel for the checked payload and answers with how the share ended. */
    private suspend fun shareFromBridge(params: JsonObject, binding: H5DocumentBinding): H5BridgeResult {
        // Without a launch there is no share snapshot to validate against, so the call is treated
        // as revoked.
        val launchContext = launch?.context ?: return H5BridgeResult.Error(H5BridgeErrorCode.BridgeRevoked)
        // Validation uses the current access snapshot, which may be null, and the credential as it
        // is at this call.
        val parsed = ShareInputValidator.parseShareRequest(
            input = params,
            snapshot = accessSnapshotProvider.buildSnapshot(),
            credential = UserManager.captureAuthCredentialSnapshot(),
            launchShareSnapshot = launchContext.shareSnapshot,
        )
        // A validation failure returns its code to the page and does not open the panel.
        val payload = when (parsed) {
            is H5NativeRouteResult.Failure -> return H5BridgeResult.Error(parsed.code)
            is H5NativeRouteResult.Success -> parsed.payload
        }
        // A share still open for an earlier call ends as cancelled.
        completeActiveBridgeShare(H5ShareTerminal.Cancelled)
        // The share is tied to this document's id, which the attempt's validity predicate compares
        // with the bound document.
        val share = ActiveBridgeShare(binding.documentId, CompletableDeferred())
        openShare(payload, share)
        // Resumes on Cancelled from a dismiss or a newer call, Revoked from revocation, or
        // whatever result the share flow completes. Everything except Revoked is serialized as a
        // success.
        return when (val terminal = share.terminal.await()) {
            H5ShareTerminal.Revoked -> H5BridgeResult.Error(H5BridgeErrorCode.BridgeRevoked)
            else -> H5BridgeResult.Success(H5ShareTerminalJson.toJson(terminal))
        }
    }

    /** Runs the action a reply asked for once the page has its answer, if the document is still the one it was for. */
    internal suspend fun handleBridgePostReplyAction(action: H5BridgePostReplyAction) {
        // An evicted binding means the document is gone, so the action is dropped.
        val binding = documentSession?.activeBinding ?: return
        // Runs only if neither the document nor the credential revision has changed since the
        // reply was built. A different revision skips the action.
        if (binding.documentId != action.binding.documentId ||
            binding.credential.credentialRevision != action.binding.credentialRevision
        ) return
        when (action.type) {
            // The expected credential limits the forced logout to the account that was bound when
            // the action runs.
            H5BridgePostReplyActionType.ForceLogout -> LoginExpiredDispatcher.requestForcedLogout(expected = binding.credential)
            H5BridgePostReplyActionType.CloseWebView -> requestClose()
        }
    }

    /**
     * A new credential: the bound document keeps its bridge for the same account, and the container
     * closes once another account (or none) is signed in.
     */
    internal fun applyCredentialSnapshot(snapshot: AuthCredentialSnapshot) {
        val session = documentSession ?: return
        // Before any binding, the launch's initial credential is the reference. A logout or a
        // different owner closes the container, and a same-owner change does nothing.
        if (session.activeBinding == null) {
            val initial = launch?.context?.initialCredential ?: return
            val loggedIn = snapshot as? AuthCredentialSnapshot.LoggedIn
            if (loggedIn == null || !loggedIn.hasSameOwner(initial)) requestClose()
            return
        }
        // The session decides whether the change revokes the bridge. Only a revocation that asks
        // for it also closes the container.
        val change = session.updateCredential(snapshot)
        if (change is CredentialRevocation.Revoked) {
            disableBridge()
            if (change.closeContainer) requestClose()
        }
    }

    /** The access rules changed: the bound document keeps its bridge only while its URL is still allowed. */
    internal suspend fun revalidateActiveDocument() {
        val session = documentSession ?: return
        val binding = session.activeBinding ?: return
        // A null snapshot counts as the rule being gone, and the binding's own fingerprint stands
        // in for the missing one.
        val snapshot = accessSnapshotProvider.buildSnapshot()
        val ruleExists = snapshot != null && snapshot.rules.isHttpLink(binding.topUrl)
        val result = session.updateAccessRule(snapshot?.ruleFingerprint ?: binding.accessFingerprint, ruleExists)
        // Only a revocation that drained requests disables the bridge; otherwise the session keeps
        // running.
        if (result is RevocationSnapshot.RevokedRequests) disableBridge()
    }

    /**
     * Unlike disableBridge, this evicts the binding and drains pending requests, but it leaves
     * availability to the caller.
     */
    private fun revokeDocument() {
        documentSession?.drainPendingRequests(evictBinding = true)
        webViewController.transport.closePort()
        completeActiveBridgeShare(H5ShareTerminal.Revoked)
    }

    /**
     * The binding stays in the session but the port closes. A waiting page share ends as Revoked
     * and the UI sees Disabled.
     */
    private fun disableBridge() {
        webViewController.transport.closePort()
        completeActiveBridgeShare(H5ShareTerminal.Revoked)
        _bridgeAvailability.value = H5BridgeAvailability.Disabled
    }

    /**
     * A publish navigation counts as interactive only while the container is not closing.
     */
    internal fun isInteractiveNavigationForPublish(): Boolean = !_closeRequested.value

    internal fun emitUserContextChanged(reason: H5UserContextChangeReason) {
        AppLogger.log(TAG, "userContextChanged reason=$reason")
        // Only a page whose bridge is ready listens for events.
        if (documentSession?.isBridgeReady != true) return
        // The script's port handler sends envelopes that have an event field to the listeners
        // registered with on(), giving them the payload object.
        webViewController.postEnvelope(
            buildJsonObject {
                put("event", H5BridgeEvent.UserContextChanged.wireName)
                putJsonObject("payload") { put("reason", reason.wireName) }
            }.toString(),
        )
    }

    /**
     * Revoking first closes the port and resolves a waiting page share before the launch is
     * released and the WebView destroyed.
     */
    override fun onCleared() {
        revokeDocument()
        launch?.release()
        webViewController.destroyWebView()
        shareEvents.close()
        super.onCleared()
    }

    private companion object {
        const val TAG = "H5ContainerViewModel"
    }
}
