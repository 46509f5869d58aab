package com.torlavel.social.data

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.data.local.entities.toMoment
import com.torlavel.social.model.AgentConfigResp
import com.torlavel.social.model.UserDemandsResp
import com.torlavel.social.net.WebSocketClient
import app.social.model.Moment
import app.social.model.TaraObservation
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SocialRepository {
    companion object {
        @Volatile
        private var instance: SocialRepository? = null
        private val instanceLock = Any()

        fun getInstance(): SocialRepository {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check stops two threads from both creating one.
            return instance ?: synchronized(instanceLock) {
                instance ?: SocialRepository().also { instance = it }
            }
        }
    }

    private val webSocketClient = WebSocketClient.getInstance()
    private val momentDao = SocialDbManager.getInstance().momentDao()
    private val taraObservationProjectionStore = TaraObservationProjectionStore()
    private val remoteDataSource = RemoteDataSource.getInstance()
    private val taraObservationUnreadState = TaraObservationUnreadState()
    val taraObservationUnreadCount: StateFlow<Int> =
        taraObservationUnreadState.count
    val taraObservationCometState: StateFlow<TaraObservationCometState> =
        taraObservationUnreadState.cometState
    private val appConfigFlow: StateFlow<GetAppFrameworkConfigResp?> = MutableStateFlow(null)
    private val systemNoticeDeliveryGate = SystemNoticeDeliveryGate()
    suspend fun getSystemNotices() {
        webSocketClient.messages.collect { message ->
            val eventId = System.nanoTime()
            val requestId = eventId.toString(radix = 16)
            // Messages pass through the gate one at a time, so system notices are emitted in the
            // order they arrive.
            systemNoticeDeliveryGate.runExclusive {
                emitSystemNotice(
                    rawMessage = message,
                    requestId = requestId,
                    eventId = eventId
                )
            }
        }
    }

    suspend fun getTaraObservations(
        cursor: String,
        limit: Int?
    ): Result<TaraObservationPageMetadata> {
        // An empty cursor marks the first page, which replaces the stored projection and resets
        // the unread count; any other cursor only adds to it.
        val isFirstPage = cursor.isEmpty()
        // Cancellation is caught and rethrown first so the coroutine still stops; otherwise the
        // catch-all below would turn it into a failed Result.
        return try {
            val result = remoteDataSource.getTaraObservations(
                cursor = cursor,
                limit = limit
            ).getOrElse { return Result.failure(it) }
            // Entries that fail isValid are dropped before storing, so a page may hold fewer items
            // than the limit asked for.
            val observations = result.observations.filter(TaraObservation::isValid)
            if (isFirstPage) {
                taraObservationProjectionStore.replaceFirstPage(observations)
                taraObservationUnreadState.replaceFromRefresh(result.unreadCount)
            } else {
                // Load-more pages leave the unread badge untouched.
                observations.forEach { taraObservationProjectionStore.applyIncremental(it) }
            }
            Result.success(
                TaraObservationPageMetadata(
                    nextCursor = result.cursor,
                    hasMore = result.hasMore
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    val taraMemoryPrivacyUrl: String?
        get() = appConfigFlow.value?.taraMemoryPrivacyUrl

    suspend fun getTempMoment(momentId: String): Moment? {
        return momentDao.findMomentById(momentId)?.toMoment()
    }

    suspend fun getUserAgentConfig(type: Int): Result<AgentConfigResp> {
        return remoteDataSource.getUserAgentConfig(type).also { result ->
            result.getOrNull()?.let { updateLocalAgentConfig(agentConfig = it.agentConfig) }
        }
    }

    /**
     * 获取用户需求信息
     * @param targetUserId 可选的目标用户ID
     */
    suspend fun getUserDemand(targetUserId: String?): Result<UserDemandsResp> {
        val trace = ProfileLoadTrace("demand", targetUserId.orEmpty())
        // The owner is captured before the network call so the trace can record whether the
        // current user changed while the request was in flight.
        val requestOwnerUserId = curUserId
        val result = trace.network { remoteDataSource.getUserDemand(targetUserId) }
        val response = result.getOrNull() ?: return result
        // A response is saved only when no target was given or the target is the current user;
        // otherwise nothing is written and the caller gets currentUserUnavailable instead of the
        // result.
        val targetBelongsToCurrent = withCurrentUserWrite { ownerUserId ->
            val sameTarget = targetUserId == null || targetUserId == ownerUserId
            if (!sameTarget) return@withCurrentUserWrite false
            userDemandDao.saveUserDemand(
                response.toUserDemandEntity(ownerUserId),
            )
            true
        }
        trace.event(
            "room_end",
            "accepted=$targetBelongsToCurrent repositoryOwnerChanged=${requestOwnerUserId != curUserId}"
        )
        return if (targetBelongsToCurrent) result else currentUserUnavailable()
    }

}
