package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.android.basiclib.listener.LogSanitizer
import com.torlavel.social.model.BatchUpdateUserSkillRequest
import com.torlavel.social.model.CheckMomentResp
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import logging.TaraLogger

/**
 * Wraps each service call so that callers receive a Result rather than a thrown exception.
 */
class RemoteDataSource {

    /**
     * Generic helper to safely extract the data from a BaseResponse.
     * It provides a unified way to handle API success, failure, and null data cases.
     *
     * @param resp The response from the API.
     * @param validCheck An optional lambda for additional business logic validation on the data.
     * @return A success Result containing the data if successful, otherwise a failure Result.
     */
    private inline fun <reified T> checkResult(resp: BaseResponse<T>, validCheck: ((T) -> Boolean)? = null): Result<T> {
        // This runs for every response before the code is checked, so expired-login codes are
        // handled on both success and failure paths.
        LogSanitizer.handleLoginExpired(resp.code, "social_default")

        if (resp.code == 0) {
            val responseData = resp.data

            // Endpoints typed as Unit also fail here when the server sends code 0 with no data.
            if (responseData == null) {
                // Service technically succeeded but returned no data.
                return Result.failure(Exception("Service returned null data for non-Unit type ${T::class.simpleName}"))
            }

            // If a validation lambda is provided, run it.
            if (validCheck != null && !validCheck(responseData)) {
                // Data is present but failed business logic validation.
                return Result.failure(Exception("Service data validation failed for type ${T::class.simpleName}"))
            }

            return Result.success(responseData)
        }

        TaraLogger.e("RemoteDataSource", "check result fail, code: ${resp.code}, msg: ${resp.msg}", null, 6)
        // If toServiceException gives null, the server message is wrapped in a plain Exception.
        val exception = resp.toServiceException() ?: Exception(resp.msg)
        return Result.failure(exception)
    }

    suspend fun batchUpdateUserSkill(request: BatchUpdateUserSkillRequest): Result<Unit> {
        // flowOn moves only the API call onto IO. The map and catch steps run in the caller's
        // context, and catch also turns exceptions thrown by checkResult into a failure. The
        // "result is null" fallback applies only when the flow emits nothing.
        return flow {
            emit(SocialServiceController.get().api.batchUpdateUserSkill(request))
        }
            .flowOn(Dispatchers.IO)
            .map { response -> checkResult(response) }
            .catch { e ->
                emit(
                    onCatchFailure(
                        e = e,
                        apiName = "batchUpdateUserSkill",
                    )
                )
            }
            .firstOrNull() ?: Result.failure(Exception("result is null"))
    }

    suspend fun blockMomentFeedUser(userId: String): Result<Unit> {
        return flow {
            emit(SocialServiceController.get().api.blockMomentFeedUser(userId))
        }
            .flowOn(Dispatchers.IO)
            .map { response -> checkResult(response) }
            .catch { e ->
                emit(
                    onCatchFailure(
                        e = e,
                        apiName = "blockMomentFeedUser",
                        props = mapOf(
                            "targetUserId" to userId,
                        ),
                    )
                )
            }
            .firstOrNull() ?: Result.failure(Exception("result is null"))
    }

    suspend fun checkMoments(momentsMap: Map<String, Long>): Result<CheckMomentResp> {
        return flow {
            emit(SocialServiceController.get().api.checkMoments(momentsMap))
        }
            .flowOn(Dispatchers.IO)
            .map { response -> checkResult(response) }
            .catch { e ->
                emit(
                    onCatchFailure(
                        e = e,
                        apiName = "checkMoments",
                    )
                )
            }
            .firstOrNull() ?: Result.failure(Exception("result is null"))
    }
}
