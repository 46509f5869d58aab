/*
 * Turns each server response into a Result of Unit: a response that passes the check becomes
 * success, and any other is logged at error level and becomes a failure. A failed check is emitted
 * as a value, not thrown, so collection goes on to later responses.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import logging.AppLogger
import android.util.Log

class RemoteDataSource56Collector(val collector: kotlinx.coroutines.flow.FlowCollector<kotlin.Result<Unit>>, val source: RemoteDataSource) : kotlinx.coroutines.flow.FlowCollector<BaseResponse<*>> {
  override suspend fun emit(value: BaseResponse<*>) {
    val response = value
    // zero means the response passed the check
    val result: kotlin.Result<Unit> = if (ResponseCheck.checkResult(response, "social_default") == 0) {
      kotlin.Result.success(Unit)
    } else {
          AppLogger.logFusedMessage("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", logLevel = Log.ERROR)
          // Falls back to a plain Exception carrying the response message when toServiceException
          // returns null.
          kotlin.Result.failure(response.toServiceException() ?: Exception(response.msg))
    }
    collector.emit(result)
  }
}
