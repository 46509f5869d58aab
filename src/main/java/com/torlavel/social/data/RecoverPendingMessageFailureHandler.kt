/*
 * Failure handler that logs an exception from recovering pending message state at error level
 * under the repository's tag.
 */
package com.torlavel.social.data

import logging.AppLogger
import android.util.Log

internal object RecoverPendingMessageFailureHandler : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        AppLogger.log(
            "SocialRepository",
            "recover pending IM3 message state failed",
            error,
            Log.ERROR
        )
    }
}
