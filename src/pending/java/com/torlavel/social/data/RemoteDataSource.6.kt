package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.GetRemainEntitlementRequest
import com.torlavel.social.model.GetSkillCardResp
import com.torlavel.social.model.GetSkillListResp
import com.torlavel.social.model.ListStateOptionResp
import com.torlavel.social.model.ListTaraObservationRespData
import com.torlavel.social.model.RemainEntitlementResp
import com.torlavel.social.model.SessionConfigResp
import com.torlavel.social.model.SkillIconResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.lastOrNull
import kotlinx.coroutines.flow.map
import report.ReportOptionsData
import kotlin.Result

/**
 * Wraps the SocialRetrofit API calls. Every method except getRemainEntitlement returns a Result
 * instead of throwing.
 */
class RemoteDataSource {

    /**
     * Nothing is caught here, so network and parse exceptions reach the caller, unlike the
     * Result-returning methods below.
     */
    suspend fun getRemainEntitlement(
        agentId: String,
        typeList: List<Int>
    ): BaseResponse<RemainEntitlementResp> {
        return SocialRetrofit.getApiService().getRemainEntitlement(GetRemainEntitlementRequest(agentId, typeList))
    }

    suspend fun getReportOptionList(): Result<ReportOptionsData> {
        // flowOn moves the request onto Dispatchers.IO. catch sits after map, so exceptions from
        // both the call and toResult become Result.failure. lastOrNull then yields the single
        // emitted value.
        val result = flow {
            emit(SocialRetrofit.getApiService().getReportOptionList())
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        // A flow that ends without emitting is reported as a failure
        return result ?: Result.failure(Exception("result is null"))
    }

    /**
     * Same flow pattern as getReportOptionList: the call runs on IO and any exception becomes
     * Result.failure.
     */
    suspend fun getSessionConfig(targetUserId: String, sessionId: String): Result<SessionConfigResp> {
        val result = flow {
            emit(SocialRetrofit.getApiService().getSessionConfig(targetUserId, sessionId))
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun getSkillCard(userId: String): Result<GetSkillCardResp> {
        val result = flow {
            emit(SocialRetrofit.getApiService().getSkillCard(userId))
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun getSkillIcons(cursor: String): Result<SkillIconResp> {
        val result = flow {
            emit(SocialRetrofit.getApiService().getSkillIcons(cursor))
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun getSkillList(cursor: String, userId: String, limit: Int): Result<GetSkillListResp> {
        val result = flow {
            // The API receives cursor, limit, userId, an order different from this method's
            // parameters.
            emit(SocialRetrofit.getApiService().getSkillList(cursor, limit, userId))
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    suspend fun getStates(): Result<ListStateOptionResp> {
        val result = flow {
            emit(SocialRetrofit.getApiService().getStates())
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

    /**
     * limit may be null and is passed to the API unchanged.
     */
    suspend fun getTaraObservations(cursor: String, limit: Int?): Result<ListTaraObservationRespData> {
        val result = flow {
            emit(SocialRetrofit.getApiService().getTaraObservations(cursor, limit))
        }
            .flowOn(Dispatchers.IO)
            .map { toResult(it) }
            .catch { emit(Result.failure(it)) }
            .lastOrNull()
        return result ?: Result.failure(Exception("result is null"))
    }

}
