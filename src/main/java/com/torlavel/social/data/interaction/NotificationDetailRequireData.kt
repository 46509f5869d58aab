@file:JvmName("NotificationDetailRemoteDataSourceKt")

package com.torlavel.social.data.interaction

import com.android.basiclib.bean.BaseResponse
import com.android.basiclib.listener.LogSanitizer
import com.torlavel.social.utils.toServiceException

// Maps a response to its data, failing on a non-zero code or missing data.
internal fun <T : Any> BaseResponse<T>.requireData(): Result<T> {
    // Login-expiry handling runs before the code check, so it also sees failing responses.
    LogSanitizer.handleLoginExpired(code, "notification_detail")
    if (code != 0) {
        // Falls back to a generic error when the response maps to no service exception.
        return Result.failure(toServiceException() ?: IllegalStateException("Notification request failed"))
    }
    // A zero code with null data is still a failure.
    val payload = data ?: return Result.failure(IllegalStateException("Notification response data is missing"))
    return Result.success(payload)
}
