/*
 * Logs an upload failure at ERROR with only the exception's class name, then emits it as a failed
 * Result into the flow being built.
 */
package com.torlavel.social.data

import com.torlavel.social.model.UploadFileResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

internal suspend fun FlowCollector<Result<UploadFileResp>>.emitUploadFileError(e: Throwable) {
    AppLogger.log(
        tag = "RemoteDataSource",
        message = "upload file fail errorType=${e::class.java.simpleName}",
        priority = Log.ERROR,
    )
    emit(Result.failure(e))
}
