/*
 * Maps a service response onto Result. A nonzero code becomes a failure, and otherwise the data,
 * or a fallback when the data is null, becomes a success.
 */
package com.torlavel.social.data.conversation

import com.android.basiclib.bean.BaseResponse
import com.android.basiclib.listener.LogSanitizer
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.utils.toServiceException

private const val RECALL_CALL_TIMEOUT_SECONDS = 30L

/** Converts a [BaseResponse] into the repository's [Result] contract. */
fun <T> BaseResponse<T>.toConversationResult(
    nullDataFallback: (() -> T)? = null
): Result<T> {
    LogSanitizer.handleLoginExpired(code, "conversation")
    if (code != 0) {
        return toServiceException()?.let { Result.failure(it) }
            ?: Result.failure(ServiceException(code, null, msg))
    }

    // The fallback runs only when the data is null. If both are null, the result is a failure.
    val data = data ?: nullDataFallback?.invoke()
    return data?.let { Result.success(it) }
        ?: Result.failure(IllegalStateException("Service returned null data"))
}
