package com.torlavel.social.data

import android.util.Log
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.GuidePresetRespData
import com.torlavel.social.model.ListOsResponse
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedStateRespData
import com.torlavel.social.model.RecommendDemandsResp
import com.torlavel.social.model.RecommendScene
import com.torlavel.social.model.RecommendUserResp
import com.torlavel.social.model.ReferralWrapResponse
import com.torlavel.social.model.chat.GetAgentTaskResponse
import com.torlavel.social.model.chat.QuickReplyResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

// Remote calls of the social module. Each request runs on the IO dispatcher and its
// outcome is wrapped in a Result; an empty flow falls back to a "result is null" failure.
class RemoteDataSource {

    /**
     * firstOrNull takes the single emitted Result and ends collection; the API call is made once
     * per invocation.
     */
    suspend fun getGuidePreset(): Result<GuidePresetRespData> = flow {
        // flowOn(Dispatchers.IO) applies only to this upstream block; the map and catch steps
        // below run in the caller's context.
        emit(SocialRetrofit.apiService.getGuidePreset())
    }
        .flowOn(Dispatchers.IO)
        .map { baseResponse ->
            Result.success(baseResponse.data ?: throw Exception(baseResponse.msg))
        }
        .catch { e ->
            Log.d("RemoteDataSource", "getGuidePreset error: ${e.message}")
            e.printStackTrace()
            // catch also receives the exception thrown in map when data is null, so a response
            // without data ends as a failure whose message is the server msg.
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))

    suspend fun getLastAgentTask(agentId: String, chatUserId: String): Result<GetAgentTaskResponse> = flow {
        emit(SocialRetrofit.apiService.getLastAgentTask(agentId, chatUserId))
    }
        .flowOn(Dispatchers.IO)
        .map { baseResponse ->
            val resp = baseResponse.data ?: throw Exception(baseResponse.msg)
            // lastAgentTask may be null, and then the log prints null for its agentId.
            Log.d(
                "RemoteDataSource",
                "getLast:  ${baseResponse.msg} : ${resp.lastAgentTask?.agentId}"
            )
            Result.success(resp)
        }
        .catch { e ->
            Log.d("RemoteDataSource", "getTasks error ($agentId, $chatUserId): ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))

    suspend fun getMomentFeedState(filters: List<MomentFeedFilter>): Result<MomentFeedStateRespData> = flow {
        emit(SocialRetrofit.apiService.getMomentFeedState(filters))
    }
        .flowOn(Dispatchers.IO)
        .map {
            Result.success(it.data ?: throw Exception(it.msg))
        }.catch { e->
            Log.d("RemoteDataSource", "getMomentFeedState error: ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))

    /**
     * A null msg becomes "Unknown error" here; in the other calls a null msg gives an exception
     * whose message is null.
     */
    suspend fun getOsList(cursor: String): Result<ListOsResponse> = flow {
        emit(SocialRetrofit.apiService.getOsList(cursor))
    }
        .flowOn(Dispatchers.IO)
        .map { baseResponse ->
            Result.success(baseResponse.data ?: throw Exception(baseResponse.msg ?: "Unknown error"))
        }
        .catch { e ->
            Log.d("RemoteDataSource", "getOsList error: ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))

    suspend fun getQuickReplies(agentId: String): Result<QuickReplyResponse> = flow {
        emit(SocialRetrofit.apiService.getQuickReplies(agentId))
    }
        .flowOn(Dispatchers.IO)
        .map { Result.success(it.data ?: throw Exception(it.msg)) }
        .catch { e ->
            Log.d("RemoteDataSource", "getQuickReplies error ($agentId): ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))

    suspend fun getRecommendDemands(): Result<RecommendDemandsResp> = flow {
        emit(SocialRetrofit.apiService.getRecommendDemands())
    }
        .flowOn(Dispatchers.IO)
        .map { Result.success(it.data ?: throw Exception(it.msg)) }
        .catch { e ->
            Log.d("RemoteDataSource", "recommendDemands error: ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))

    suspend fun getRecommendUsers(scene: RecommendScene): Result<RecommendUserResp> = flow {
        emit(SocialRetrofit.apiService.getRecommendUsers(scene))
    }
        .flowOn(Dispatchers.IO)
        .map { Result.success(it.data ?: throw Exception(it.msg)) }
        .catch { e ->
            Log.d("RemoteDataSource", "getRecommendUsers error: ${e.message}")
            e.printStackTrace()
            emit(Result.failure(e))
        }
        .firstOrNull() ?: Result.failure(Exception("result is null"))

    /**
     * Unlike the other calls, this returns the raw response without moving to the IO dispatcher or
     * catching, so network errors and a null data field reach the caller unchanged.
     */
    suspend fun getReferralData(): BaseResponse<ReferralWrapResponse> =
        SocialRetrofit.apiService.getReferralData()
}
