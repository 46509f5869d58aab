package com.torlavel.social.ui.screens.h5

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.conversation.ConversationShareIngressCoordinator
import com.torlavel.social.foundation.h5.H5AccessSnapshotProvider
import com.torlavel.social.foundation.h5.H5BridgeContextProvider
import com.torlavel.social.foundation.h5.H5CredentialRefreshCoordinator
import com.torlavel.social.foundation.h5.H5Destination
import com.torlavel.social.foundation.h5.H5DocumentBinding
import com.torlavel.social.foundation.h5.H5DocumentId
import com.torlavel.social.foundation.h5.H5DocumentSession
import com.torlavel.social.foundation.h5.H5LaunchRegistry
import com.torlavel.social.foundation.h5.H5UserContextChangeReason
import com.torlavel.social.foundation.h5.ReleasableH5Context
import com.torlavel.social.share.wechat.WeChatShareCoordinator
import com.torlavel.social.ui.navigation.AndroidH5NativeRouteAuthority
import com.torlavel.social.ui.navigation.H5ContainerRoute
import com.torlavel.social.ui.screens.conversation.ConversationShareEvent
import com.torlavel.social.ui.screens.conversation.ConversationShareUiState
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.AppLogger

/** Whether the page that just committed may talk to the JS bridge, and under which binding. */
internal sealed interface H5BridgeCommitDecision {
    data class Authorized(val binding: H5DocumentBinding) : H5BridgeCommitDecision
    object Unauthorized : H5BridgeCommitDecision
}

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
) : ViewModel() {

    private val launchId: String? = runCatching { savedStateHandle.toRoute<H5ContainerRoute>().launchId }.getOrNull()

    /** The launch this container owns; released when the container goes away. */
    private val launch: ReleasableH5Context? = launchId?.let(launchRegistry::acquire)

    private var webViewGeneration = 0L

    private val _pageState = MutableStateFlow<H5PageState>(
        H5PageState.Loading(
            targetUrl = launch?.context?.initialUrl.orEmpty(),
            title = launch?.context?.initialTitle,
            webViewGeneration = webViewGeneration,
        )
    )
    val pageState: StateFlow<H5PageState> = _pageState.asStateFlow()

    private val _closeRequested = MutableStateFlow(launch == null)
    val closeRequested: StateFlow<Boolean> = _closeRequested.asStateFlow()

    private val _sharePanelVisible = MutableStateFlow(false)
    val sharePanelVisible: StateFlow<Boolean> = _sharePanelVisible.asStateFlow()

    private val _bridgeAvailability = MutableStateFlow(H5BridgeAvailability.Pending)
    internal val bridgeAvailability: StateFlow<H5BridgeAvailability> = _bridgeAvailability.asStateFlow()

    private val _topShareRequests = MutableSharedFlow<H5Destination>(extraBufferCapacity = 1)
    val topShareRequests: SharedFlow<H5Destination> = _topShareRequests.asSharedFlow()

    internal val mutableShareState = MutableStateFlow(ConversationShareUiState())
    internal val shareEvents = Channel<ConversationShareEvent>(Channel.BUFFERED)
    internal var publishAdmissionJob: Job? = null

    /** The bridge state of the current document; null before the first commit or without a launch. */
    internal var documentSession: H5DocumentSession? =
        launch?.context?.let { H5DocumentSession(it.accessFingerprint, it.initialCredential) }
        private set

    /** Documents begun by the WebView and not committed yet, by document id. */
    private val startedDocuments = mutableMapOf<H5DocumentId, H5PendingDocument>()

    init {
        if (launch == null) AppLogger.log(TAG, "no launch for launchId=${launchId?.takeLast(6)}")
    }

    // ==================== Page lifecycle ====================

    /** A main-frame load started; returns the document the WebView must carry to its commit. */
    fun beginDocument(url: String): H5PendingDocument? {
        if (launch == null || _closeRequested.value) return null
        val document = H5PendingDocument(H5DocumentId(UUID.randomUUID().toString()), UUID.randomUUID().toString())
        startedDocuments.clear()
        startedDocuments[document.documentId] = document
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
        if (startedDocuments[pendingDocument.documentId] != pendingDocument) return H5BridgeCommitDecision.Unauthorized
        _pageState.value = H5PageState.Ready(
            title = nativeTitle ?: _pageState.value.title,
            documentId = pendingDocument.documentId,
            currentUrl = nativeUrl,
            canGoBack = nativeCanGoBack,
            webViewGeneration = webViewGeneration,
        )
        onReady()
        val binding = bindingFor(pendingDocument, nativeUrl) ?: return H5BridgeCommitDecision.Unauthorized
        return H5BridgeCommitDecision.Authorized(binding)
    }

    private fun bindingFor(document: H5PendingDocument, url: String): H5DocumentBinding? {
        val launchContext = launch?.context ?: return null
        val snapshot = accessSnapshotProvider.buildSnapshot() ?: return null
        if (!snapshot.rules.isHttpLink(url)) return null
        val credential = UserManager.captureAuthCredentialSnapshot() as? AuthCredentialSnapshot.LoggedIn ?: return null
        if (credential != launchContext.initialCredential) return null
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

    internal fun onBridgeCommitDecision(decision: H5BridgeCommitDecision) {
        _bridgeAvailability.value = when (decision) {
            is H5BridgeCommitDecision.Authorized -> H5BridgeAvailability.Enabled
            H5BridgeCommitDecision.Unauthorized -> H5BridgeAvailability.Disabled
        }
    }

    /** Before the bridge port opens: the binding must still be the page's, at the same URL. */
    internal suspend fun revalidateHandshake(binding: H5DocumentBinding, currentUrl: String?): Boolean {
        val ready = _pageState.value as? H5PageState.Ready ?: return false
        return ready.documentId == binding.documentId && currentUrl == binding.topUrl && !_closeRequested.value
    }

    /** In-page navigation; true when the document changed and the bridge of the old one must close. */
    suspend fun onVisitedHistory(pendingDocument: H5PendingDocument?, url: String, canGoBack: Boolean): Boolean {
        val ready = _pageState.value as? H5PageState.Ready ?: return false
        _pageState.value = ready.copy(currentUrl = url, canGoBack = canGoBack)
        return pendingDocument == null || pendingDocument.documentId != ready.documentId
    }

    fun onTitleChanged(title: String?, url: String?) {
        val current = _pageState.value
        if (title.isNullOrBlank() || title == url) return
        _pageState.value = when (current) {
            is H5PageState.Loading -> current.copy(title = title)
            is H5PageState.Ready -> current.copy(title = title)
            is H5PageState.Error -> current.copy(title = title)
        }
    }

    internal fun onMainFrameError(url: String, reason: H5ContainerErrorReason) {
        AppLogger.log(TAG, "mainFrameError reason=$reason")
        startedDocuments.clear()
        _bridgeAvailability.value = H5BridgeAvailability.Disabled
        _pageState.value = H5PageState.Error(url, reason, _pageState.value.title, webViewGeneration)
    }

    /** Reloads the page that failed in a fresh WebView. */
    fun retry() {
        val error = _pageState.value as? H5PageState.Error ?: return
        webViewGeneration++
        _bridgeAvailability.value = H5BridgeAvailability.Pending
        _pageState.value = H5PageState.Loading(error.retryUrl, error.title, webViewGeneration)
    }

    fun requestClose() {
        _closeRequested.value = true
    }

    // ==================== Share ====================

    /** The title bar's share button shares the page the container was opened for. */
    fun requestTopShare() {
        val destination = launch?.context?.shareSnapshot ?: return
        _sharePanelVisible.value = true
        _topShareRequests.tryEmit(destination)
    }

    fun clearForDismiss() {
        _sharePanelVisible.value = false
        publishAdmissionJob?.cancel()
        publishAdmissionJob = null
        mutableShareState.value = ConversationShareUiState()
    }

    internal fun isInteractiveNavigationForPublish(): Boolean = !_closeRequested.value

    internal fun emitUserContextChanged(reason: H5UserContextChangeReason) {
        AppLogger.log(TAG, "userContextChanged reason=$reason")
    }

    override fun onCleared() {
        launch?.release()
        shareEvents.close()
        super.onCleared()
    }

    private companion object {
        const val TAG = "H5ContainerViewModel"
    }
}
