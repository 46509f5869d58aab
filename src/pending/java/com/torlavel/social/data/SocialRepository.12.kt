package com.torlavel.social.data

import android.content.Context
import android.util.Log
import com.torlavel.social.data.conversation.ConversationNoticeDispatcher
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.manager.AppRoute
import com.torlavel.social.model.BlackType
import com.torlavel.social.model.ListMomentResp
import com.torlavel.social.model.UserProfileResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.Oo0
import kotlinx.coroutines.flow.map
import logging.AppLogger
import app.social.model.ServerNotice
import app.social.model.UserDemand
import model.UserProfile

// Excerpt: this file shows one part of the SocialRepository class. This part covers
// user lookups, profile and demand flows, block events and conversation notice batches.
// Members used here but declared in other parts of the class:
//   private fun <T> currentUserUnavailable(): Result<T>
//   fun getCurUserId(): String
//   private suspend fun notifyMainTaraInAppIfNeeded(event: ConversationNoticeEvent)
//   suspend fun updateLocalAgentConfig(agentConfig: AgentConfig?, s: String? = null)
//   suspend fun updateLocalProfile(userProfile: UserProfile?, guest: Boolean, s: String? = null)
//   suspend fun withCurrentUserWrite(expectedOwnerUserId: String? = null, block: suspend (String) -> Unit): Boolean
//   private suspend fun withExpectedCurrentUserWrite(expectedOwnerUserId: String, block: suspend (String) -> Unit): Boolean
//   suspend fun getLocalUserInfo(userId: String?, agentId: String?): UserProfileResp?
//   suspend fun syncCurrentUserProfile(): Result<UserProfileResp>
class SocialRepository(
    private val db: AppDatabase,
    private val localUserDao: UserDao,
    private val context: Context,
    private val appEventBus: AppEventBus,
    private val conversationNoticeDispatcher: ConversationNoticeDispatcher,
    private val remoteDataSource: RemoteDataSource
) {

    // ===== 用户相关 =====

    fun getUserId(): String = getCurUserId()

    suspend fun getUserInfo(userId: String?, agentId: String?): UserProfileResp? {
        // Local data wins; the network is hit only on a local miss.
        getLocalUserInfo(userId, agentId)?.let { return it }
        // A blank or null userId means the current user, so the full profile sync is used instead
        // of a plain lookup.
        return if (userId.isNullOrBlank() || userId == getCurUserId()) {
            syncCurrentUserProfile().getOrNull()
        } else {
            // A remote failure yields null, and nothing is written locally.
            val resp = remoteDataSource.getUserInfo(userId, agentId).getOrNull() ?: return null
            // Profile and agent config are both cached so the next lookup is served by the local
            // read above.
            updateLocalProfile(resp.userProfile, resp.isGuest)
            updateLocalAgentConfig(resp.agentConfig)
            resp
        }
    }

    suspend fun getUserMoments(
        cursor: String?,
        targetUserId: String?,
        isRefresh: Boolean
    ): Result<ListMomentResp> {
        val result = remoteDataSource.getUserMoments(cursor, targetUserId)
        if (!isRefresh) return result
        val data = result.getOrNull() ?: return result
        // Only a refresh writes to local storage, and only when the fetch succeeded. A failed
        // fetch is returned unchanged, and a non-refresh page is never persisted.
        val written = withCurrentUserWrite { userId ->
            getUserMomentsAccepted(userId, data)
        }
        // Even when the fetch succeeded, the caller gets a failure here if no current user could
        // take the write.
        if (!written) return currentUserUnavailable()
        return result
    }

    suspend fun getUserProfileByTaraNum(taraNum: String): Result<UserProfileResp> {
        // The owner is captured before the network call so the write is rejected if the current
        // user changed while the request was in flight.
        val ownerUserId = getUserId()
        val result = remoteDataSource.getUserInfo(taraNum = taraNum)
        val data = result.getOrNull() ?: return result
        val written = withExpectedCurrentUserWrite(ownerUserId) { userId ->
            getUserProfileAccepted(userId, data)
        }
        if (!written) return currentUserUnavailable()
        return result
    }

    fun getUserProfileFlow(userId: String): Flow<UserProfile?> =
        Oo0.ILL(localUserDao.getUserProfileFlow(userId).map { entity -> entity?.toUserProfile() })

    /**
     * 处理用户拉黑事件。
     */
    suspend fun handleBlockEvent(userId: String) {
        // The local block record is written before the event is posted, so listeners that re-read
        // storage see the new state.
        db.commonDao().upsertBlackType(userId, BlackType.BlackedByMe.value)
        appEventBus.post(AppRoute.BlockUser(userId))
    }

    fun getUserDemandFlow(userId: String): Flow<UserDemand?> =
        Oo0.ILL(db.commonDao().getUserDemandFlow(userId).map { entity -> entity?.toUserDemand() })

    /**
     * A null expectedOwnerUserId leaves the owner check to the dispatcher.
     */
    internal suspend fun handleConversationNotices(
        notices: List<ServerNotice>,
        expectedOwnerUserId: String? = null
    ) {
        val stageTag = "TARA360060"
        AppLogger.log(TAG, "$stageTag conversationBatch stage=start count=${notices.size}", priority = Log.INFO)
        // Throws the batch failure to the caller after logging it. On success, in-app notification
        // runs once per returned event, in order, and only after the whole batch dispatched.
        conversationNoticeDispatcher.dispatchBatch(notices, expectedOwnerUserId)
            .onFailure { error ->
                AppLogger.log(
                    TAG,
                    "$stageTag conversationBatch stage=failed count=${notices.size} reason=${error.javaClass.simpleName}",
                    error,
                    Log.ERROR
                )
            }
            .getOrThrow()
            .also {
                AppLogger.log(TAG, "$stageTag conversationBatch stage=complete count=${notices.size}", priority = Log.INFO)
            }
            .forEach { event -> notifyMainTaraInAppIfNeeded(event) }
    }
}

private const val TAG = "SocialRepository"
