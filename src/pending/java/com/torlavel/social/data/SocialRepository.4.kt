package com.torlavel.social.data

import android.content.Context
import appservice.AppServiceHolder
import com.android.basiclib.auth.UserManager
import com.android.basiclib.utils.getValueFlow
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.app_api.entity.NoviceGuideStatus
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.manager.NetworkStateProvider
import com.torlavel.social.net.StatusListener
import com.torlavel.social.net.WebSocketClient
import com.torlavel.social.net.WebSocketInboundMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import socialmodel.AgentConfig

/**
 * 社交模块仓库层
 */
class SocialRepository(
    private val socialApiService: SocialApiService,
    private val userApiService: UserApiService,
    private val agentApiService: AgentApiService,
    private val authenticatedSocialApiService: AuthenticatedSocialApiService,
    private val webSocketClient: WebSocketClient,
    private val networkMonitor: NetworkStateProvider,
    private val accountScopedWriter: SocialAccountScopedWriter,
    private val externalScope: CoroutineScope,
    private val context: Context,
    private val localAgentDao: AgentDao,
    private val localConversationDao: ConversationDao,
    private val localUserDao: UserDao,
) {

    private fun observeWebSocketStatus() {
        externalScope.launch {
            // Each credential revision is mapped to the user id at that moment. Sync requests are
            // then tied to that account and to each opened connection.
            UserManager.authCredentialRevision
                .map { UserManager.userId.orEmpty() }
                .collectAccountNoticeSyncRequests(
                    webSocketClient.connectionOpened
                ) { expectedUserId ->
                    if (ownsNoticeSync(expectedUserId)) {
                        syncUnreadSysNotice(expectedUserId)
                    }
                }
        }

        externalScope.launch {
            combine(
                webSocketClient.connectionState,
                _isSyncing,
                networkMonitor.networkState
            ) { wsState, syncing, network ->
                Triple(wsState, syncing, network)
            }.distinctUntilChanged().collect { (wsState, syncing, network) ->
                _webSocketStatus.value = WebSocketStatusDisplay.resolve(
                    connectionState = wsState,
                    isSyncing = syncing,
                    networkState = network,
                    pendingActionCount = 0
                ).text
            }
        }
    }

    private val _isSyncing = MutableStateFlow(false)

    /**
     * A blank expected id never owns the sync, so a revision emitted while logged out starts no
     * unread-notice fetch. This is checked again at delivery because the account may change
     * between the request and the callback.
     */
    private fun ownsNoticeSync(expectedUserId: String): Boolean {
        return expectedUserId.isNotBlank() && expectedUserId == UserManager.userId
    }

    private fun ownsRealtimeNotice(inbound: WebSocketInboundMessage): Boolean {
        val ownerUserId = inbound.ownerUserId
        // Both sides must be non-blank and equal. A blank or all-whitespace current user id
        // becomes null here, so it never matches, and a message with a blank owner is never
        // treated as current.
        return ownerUserId.isNotBlank() && ownerUserId == UserManager.userId?.trim()?.takeIf { it.isNotEmpty() }
    }

    private val _appConfigFlow = MutableStateFlow<GetAppFrameworkConfigResp?>(null)

    private fun updateAppConfigNoviceGuideStatus(type: Int) {
        val currentConfig = _appConfigFlow.value ?: return
        // A missing guide status list leaves the config untouched. Only entries whose type matches
        // are replaced, marked true, and any other entries are kept as they are.
        val updatedStatuses = currentConfig.noviceGuideStatus?.map { status ->
            if (status.type == type) NoviceGuideStatus(type, true) else status
        } ?: return

        val updatedConfig = currentConfig.copy(noviceGuideStatus = updatedStatuses)
        updateAppConfig(updatedConfig)
        // The updated config is also cached through the app service. If no app service is
        // registered, only the in-memory flow changes.
        AppServiceHolder.appService?.cacheAppFrameworkConfig(updatedConfig)
    }

    private suspend fun updateLocalAgentConfig(
        agentConfig: AgentConfig?,
        currentOwnerUserId: String? = getCurUserId()
    ) {
        // A null config is ignored, so no row is written and nothing stored is cleared.
        if (agentConfig == null) return
        localUserDao.insertOrUpdateAgentConfig(agentConfig.toEntity(currentOwnerUserId))
    }

    private suspend fun withCurrentUserWrite(
        fallbackOwnerUserId: String? = null,
        block: suspend (String) -> Unit
    ): Boolean {
        return accountScopedWriter.write(
            fallbackOwnerUserId,
            getCurUserId(),
            block
        )
    }

    private suspend fun withExpectedCurrentUserWrite(
        expectedOwnerUserId: String,
        block: suspend (String) -> Unit
    ): Boolean {
        return accountScopedWriter.writeForExpectedOwner(
            expectedOwnerUserId,
            block
        )
    }

    private val websocketListenerMap = mutableMapOf<String, StatusListener>()

    fun addWebSocketListener(agentId: String, listener: StatusListener) {
        // There is one listener per agentId, and a second registration for the same id replaces
        // the first.
        websocketListenerMap[agentId] = listener
    }

    suspend fun awaitPersistedUserId(): String {
        // The first stored value is read, and a missing id comes back as an empty string.
        return context.getValueFlow<String>("current_user_id", null).first()
            .orEmpty()
    }
}
