package com.torlavel.social.data

import com.torlavel.social.net.SocketResult
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

/**
 * Logs the failure, then emits it as an ErrorResult instead of throwing, so collectors keep
 * running.
 */
private suspend fun FlowCollector<SocketResult<Any?>>.emitRequestFailure(e: Throwable) {
    AppLogger.log("SocialRepository", "request failed", e)
    // I/O failures get their own error code, everything else is reported as -1
    emit(SocketResult.ErrorResult(if (e is IOException) -10001 else -1, e.message))
}
