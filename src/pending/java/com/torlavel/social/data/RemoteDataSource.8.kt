package com.torlavel.social.data

import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.OaidManager
import com.torlavel.social.debug.BehaviorReportFixture
import com.torlavel.social.model.MarkMomentFeedSeenRespData
import com.torlavel.social.model.ParseUserProfileResponse
import com.torlavel.social.model.ParseUserSkillResp
import com.torlavel.social.model.RefreshTokenRequest
import com.torlavel.social.model.TaraObservationOp
import com.torlavel.social.net.SocialApi
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import logging.TaraLogger

/**
 * Remote（网络）数据源
 *
 * 封装对 Social 服务的 HTTP 请求，统一在 IO 线程执行，
 * 结果以 Result<T> 返回。
 */
class RemoteDataSource {

    suspend fun markMomentFeedSeen(
        seenMomentId: String
    ): Result<MarkMomentFeedSeenRespData> {
        // flowOn moves only the API call onto the IO dispatcher. handleResponse and catch run in
        // the caller's context. catch turns any exception from the call or from handleResponse
        // into Result.failure, so this method returns errors instead of throwing them.
        val result = flow {
            emit(SocialRetrofit.apiService.markMomentFeedSeen(seenMomentId))
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        // The flow emits once, so null means nothing was emitted. That case still becomes a
        // failure, so callers always get a Result.
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun operateTaraObservation(
        observationId: String,
        operation: TaraObservationOp
    ): Result<Unit> {
        // This follows the same single-emission pattern as markMomentFeedSeen, but logs the
        // observationId before returning a failure.
        val result = flow {
            emit(SocialRetrofit.apiService.operateTaraObservation(observationId, operation))
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e ->
                TaraLogger.i("RemoteDataSource", "operateTaraObservation failed: observationId=$observationId", e)
                emit(Result.failure(e))
            }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun parseUserProfile(
        ids: List<String>
    ): Result<ParseUserProfileResponse> {
        val result = flow {
            emit(SocialRetrofit.apiService.parseUserProfile(ids))
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun parseUserSkill(
        source: Int,
        async: Boolean,
        fileIds: List<String>,
        text: String,
        fromNoviceGuide: Boolean
    ): Result<ParseUserSkillResp> {
        val result = flow {
            emit(
                SocialRetrofit.apiService.parseUserSkill(
                    source,
                    async,
                    fileIds,
                    text,
                    fromNoviceGuide
                )
            )
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun refreshToken(
        registrationId: String,
        authToken: String,
        userId: String
    ): Result<LoginRespData> {
        // The oaid is read once into the request, so the value logged below is the one actually
        // sent, even if OaidManager.oaid changes afterwards.
        val request = RefreshTokenRequest(registrationId, OaidManager.oaid)
        // Only the masked form of the oaid is written to the log.
        TaraLogger.i("RemoteDataSource", "refreshToken request oaid: ${OaidManager.maskOaid(request.oaid)}", null, 4)
        val result = flow {
            emit(SocialRetrofit.apiService.refreshToken(authToken, userId, request))
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e -> emit(Result.failure(e)) }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun reportBehavior(
        behaviorType: Int,
        entryType: Int,
        entryIds: List<String>,
        noAutoRetry: Boolean
    ): Result<Unit> {
        // 调试工具给出结果时直接返回，不发起请求
        BehaviorReportFixture.mockReportBehavior(AppContextHolder.getContext())?.let { return it }
        // When noAutoRetry is true the request goes through apiServiceNoRetry instead of
        // apiService.
        val api: SocialApi = if (noAutoRetry) SocialRetrofit.apiServiceNoRetry else SocialRetrofit.apiService
        val result = flow {
            emit(api.reportBehavior(behaviorType, entryType, entryIds))
        }.flowOn(Dispatchers.IO)
            .map { handleResponse(it) }
            .catch { e ->
                TaraLogger.i(
                    "RemoteDataSource",
                    "reportBehavior failed: behaviorType=$behaviorType, entryType=$entryType",
                    e
                )
                // The failure is logged with its types for diagnosis, then returned as a Result
                // rather than rethrown.
                emit(Result.failure(e))
            }
            .firstOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }
}
