package com.torlavel.social.data

import android.content.Context
import app.social.model.RouteChange
import app.social.model.UserProfile
import com.android.basiclib.utils.getAppDataStore
import com.android.basiclib.utils.getValueFlow
import com.torlavel.social.R
import com.torlavel.social.debug.DiscoverFixtureStore
import com.torlavel.social.model.RecommendDemandsResp
import com.torlavel.social.model.RecommendScene
import com.torlavel.social.model.RecommendUserResp
import com.torlavel.social.model.ReferralWrapResponse
import com.torlavel.social.model.RemainEntitlementResp
import com.torlavel.social.model.SessionConfigResp
import com.torlavel.social.net.SocketResult
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.OoO08o
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import logging.AppLogger
import report.ReportOptionListResp

class SocialRepository(
    private val context: Context,
    private val remoteDataSource: RemoteDataSource,
    private val currentUserProfile: StateFlow<UserProfile?>,
    val routeEvent: OoO08o<RouteChange>,
) {
    suspend fun getRecommendDemands(): Result<RecommendDemandsResp> =
        remoteDataSource.getRecommendDemands()

    suspend fun getRecommendUsers(scene: RecommendScene): Result<RecommendUserResp> {
        // Only the WORLD scene consumes a queued fixture request, and it does so before the remote
        // call.
        if (scene == RecommendScene.WORLD) {
            DiscoverFixtureStore.consumeNextWorldRequestIfNeeded(context)
        }
        return remoteDataSource.getRecommendUsers(scene)
    }

    /**
     * Wrapped in requestUiState, so callers collect a flow of SocketResult states instead of
     * awaiting a Result.
     */
    fun getReferralData(): Flow<SocketResult<ReferralWrapResponse>> = requestUiState {
        remoteDataSource.getReferralData()
    }

    suspend fun getReferralLimit(targetUserId: String? = null): Int {
        // An explicit targetUserId wins; otherwise the current user's id is used, and with no
        // profile loaded the limit is 0 without reading the store.
        val onlyTargetUserId = targetUserId ?: (currentUserProfile.value?.userID ?: return 0)
        // The key is "referral_limit" with the id appended, so each user has a separate limit; a
        // missing key reads as 0.
        return context.getAppDataStore().getValueFlow("referral_limit${onlyTargetUserId}", 0)
            .first()
    }

    fun getRemainEntitlement(
        agentId: String,
        typeList: List<Int>
    ): Flow<SocketResult<RemainEntitlementResp>> {
        AppLogger.log("SocialRepository", "getRemainEntitlement agentId: $agentId", priority = 4)
        return requestUiState {
            remoteDataSource.getRemainEntitlement(agentId, typeList)
        }
    }

    suspend fun getReportOptionList(): Result<ReportOptionListResp> = remoteDataSource.getReportOptionList()

    suspend fun getSessionConfig(targetUserId: String?, sessionId: String?): Result<SessionConfigResp> {
        // Fails only when both ids are null or empty; either one alone is enough to request the
        // config.
        if (targetUserId.isNullOrEmpty() && sessionId.isNullOrEmpty()) {
            // The user sees a generic network error toast even though no request was made.
            InteractionUiHelper.showToastResId(R.string.network_error, this)
            AppLogger.log("SocialRepository", "getSessionConfig need targetUserId or sessionId", priority = 6)
            return Result.failure(Exception("targetUserId and sessionId are null"))
        }
        AppLogger.log(
            "SocialRepository",
            "getSessionConfig targetUserId: $targetUserId, sessionId: $sessionId",
            priority = 4
        )
        return remoteDataSource.getSessionConfig(targetUserId, sessionId)
    }

}
