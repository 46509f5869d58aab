/*
 * Shared result handling for foundation API calls. executeFoundationRequest turns a BaseResponse
 * into a Result. normalizeMalformedFailure turns the internal malformed marker into the domain
 * error. Callers map the payload between the two calls, so a missing field found while mapping,
 * signalled by throwing the marker, ends as the same MalformedResponse error as a missing payload.
 */
package com.torlavel.social.data.foundation

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.foundation.FoundationError
import com.torlavel.social.model.foundation.FoundationException
import com.torlavel.social.model.foundation.MalformedScope
import java.util.concurrent.CancellationException

/**
 * Runs one foundation call and maps its response to the payload: a thrown error fails as a
 * transport error, a non-zero code as a business error, and a zero code without data as malformed.
 * Cancellation still propagates.
 */
internal suspend fun <T : Any> executeFoundationRequest(block: suspend () -> BaseResponse<T>): Result<T> {
    val response = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        return Result.failure(FoundationException(FoundationError.TransportError(e)))
    }
    if (response.code != 0) {
        // A blank server message is passed on as null, so callers need only check for null.
        return Result.failure(
            FoundationException(FoundationError.BusinessError(response.code, response.msg.takeIf { it.isNotBlank() })),
        )
    }
    val payload = response.data ?: return Result.failure(MalformedFoundationResponseException)
    return Result.success(payload)
}

/**
 * Turns the internal malformed-response failure into the shared domain error; other results pass
 * through unchanged.
 */
internal fun <T> Result<T>.normalizeMalformedFailure(): Result<T> {
    val failure = exceptionOrNull() ?: return this
    // An identity check is enough because the marker is a single object.
    return if (failure === MalformedFoundationResponseException) {
        Result.failure(FoundationException(FoundationError.MalformedResponse(MalformedScope.Whole)))
    } else {
        this
    }
}
