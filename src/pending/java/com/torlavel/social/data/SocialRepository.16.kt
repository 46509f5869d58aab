package com.torlavel.social.data

import android.content.Context
import com.android.basiclib.auth.model.LoginRespData
import com.torlavel.social.data.discover.DiscoverRecommendationCacheMutationResult
import com.torlavel.social.data.discover.DiscoverRecommendationCacheStore
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.debug.AiTestClock
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.SceneLabels
import com.torlavel.social.debug.SkillCardRefreshHook
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.net.StatusListener
import com.torlavel.social.performance.PagePerformanceToken
import com.torlavel.social.performance.PerformanceSkillCardRefreshResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class SocialRepository(
    private val db: AppDatabase,
    private val localUserDao: UserDao,
    private val remoteDataSource: RemoteDataSource,
    private val externalScope: CoroutineScope,
    private val context: Context,
    private val discoverRecommendationCacheStore: DiscoverRecommendationCacheStore
) {
    private val websocketListenerMap = mutableMapOf<String, StatusListener>()
    suspend fun refreshSkillCard(
        userId: String,
        pageToken: PagePerformanceToken
    ): PerformanceSkillCardRefreshResult {
        SkillCardRefreshHook.onRefresh(context, userId)
        val skillCardDeferred = externalScope.async {
            withPageNetwork(pageToken, PerformanceNetworkContext.MomentsSkillCard) {
                remoteDataSource.getSkillCard(userId)
            }
        }
        val skillListDeferred = externalScope.async {
            withPageNetwork(pageToken, PerformanceNetworkContext.MomentsSkillCard) {
                remoteDataSource.getSkillList(userId)
            }
        }
        // Both requests were started before either await, so they run concurrently; the list
        // result is only consulted when the card call succeeded.
        val skillCardResult = skillCardDeferred.await()
        val skillListResult = skillListDeferred.await()
        if (skillCardResult.isSuccess) {
            val skillCard = skillCardResult.getOrNull()?.skillCard
            if (skillCard != null) {
                val skills = skillListResult.getOrNull()?.skills
                // Without a skill list response the remaining count is derived from the card's total.
                val remain = skillListResult.getOrNull()?.remainCount ?: maxOf(0, 30 - skillCard.total)
                val updatedSkillCard = skillCard.copy(remainCount = remain)
                localUserDao.refreshSkillCardWithSkills(userId, updatedSkillCard, skills)
            }
        }
        // The outcome reflects only the card request; a failed list request or a null card still
        // reports REMOTE_SUCCESS.
        return if (skillCardResult.isSuccess) {
            PerformanceSkillCardRefreshResult.REMOTE_SUCCESS
        } else {
            PerformanceSkillCardRefreshResult.REMOTE_FAILURE
        }
    }
    suspend fun refreshToken(registrationId: String, authToken: String, userId: String): Result<LoginRespData> =
        remoteDataSource.refreshToken(registrationId, authToken, userId)
    suspend fun refreshUserInfo(userId: String): Result<UserProfileResp> {
        val trace = ProfileLoadTrace(pageName = "user_info", targetUserId = userId)
        // Captured before the network call so the trace can show whether the current user changed
        // while the request was in flight.
        val requestOwnerUserId = getCurUserId()
        if (userId.isBlank()) {
            trace.event("skip", "reason=empty_target")
            return Result.failure(IllegalArgumentException("userId must not be blank"))
        }
        val networkResult = trace.network { remoteDataSource.getUserInfo(userId) }
        // A network failure is returned as-is without touching local storage.
        val value = networkResult.getOrElse { return networkResult }
        return try {
            // The write may be refused, in which case the fetched profile is not returned as a
            // success.
            val accepted = withCurrentUserWrite { acceptedUserInfoWrite(value) } as Boolean
            trace.event(
                "room_end",
                "accepted=$accepted repositoryOwnerChanged=${requestOwnerUserId != getCurUserId()} profileIdPresent=${value.userProfile.userID.isNotBlank()}"
            )
            if (accepted) {
                Result.success(value)
            } else {
                currentUserUnavailable()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
    suspend fun removeCachedRecommendedUser(
        ownerUserId: String,
        targetUserId: String
    ): DiscoverRecommendationCacheMutationResult = discoverRecommendationCacheStore.removeItem(
        ownerUserId = ownerUserId,
        targetUserId = targetUserId
    )
    suspend fun removeDemandExpired(keepCardId: String?) {
        // Expiry is compared in seconds, so the millisecond clock value is divided by 1000.
        val now = AiTestClock.nowMillis() / 1000
        // A blank or whitespace-only id counts as no card to keep, so every expired entry is
        // cleared.
        val keepId = keepCardId?.trim()?.takeIf(String::isNotEmpty)
        if (keepId == null) {
            db.demandFeedDao().clearExpired(now)
        } else {
            db.demandFeedDao().clearExpiredExceptCard(now, keepId)
        }
    }
    suspend fun removeDemandFeedLocally(cardId: String) {
        db.demandFeedDao().deleteByCardId(cardId)
    }
    fun removeWebSocketListener(agentId: String) {
        websocketListenerMap.remove(agentId)
    }
    suspend fun reportBehavior(
        behaviorType: Int,
        entryType: Int,
        entryIds: List<String>,
        needRetry: Boolean,
        maxRetry: Int,
        noRetryClient: Boolean
    ): Result<Unit> {
        // Attempts counts the first call, so maxRetry 3 means at most three requests in total, not
        // one plus three retries.
        val allowedAttempts = if (needRetry) maxRetry else 1
        var attempt = 1
        while (true) {
            SceneLabels.momentEventName(behaviorType, entryType, entryIds)?.let {
                AiTestTimelineRecorder.enabled("telemetry", "behavior", it)
            }
            val result = remoteDataSource.reportBehavior(behaviorType, entryType, entryIds, noRetryClient)
            SceneLabels.momentEventName(behaviorType, entryType, entryIds)?.let {
                AiTestTimelineRecorder.enabled(
                    category = "telemetry",
                    name = "behavior_result",
                    detail = if (result.isSuccess) "succeeded" else "failed"
                )
            }
            // Returns the first success, or the last failure once attempts run out; with needRetry
            // false only one call is made, and a maxRetry of zero or less still makes exactly one
            // call.
            if (result.isSuccess || attempt >= allowedAttempts) return result
            attempt += 1
        }
    }
}
