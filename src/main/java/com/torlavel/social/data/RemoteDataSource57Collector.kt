/*
 * Checks each skill-suggestion response and emits one Result per item. A passing response with
 * data yields success with that data, a passing response whose data is null yields a failure
 * naming the expected type, and a failing response is logged and yields a service failure.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UpdateSkillSuggestionRespData
import com.torlavel.social.utils.toServiceException
import logging.AppLogger
import android.util.Log

class RemoteDataSource57Collector(val collector: kotlinx.coroutines.flow.FlowCollector<kotlin.Result<UpdateSkillSuggestionRespData>>, val source: RemoteDataSource) : kotlinx.coroutines.flow.FlowCollector<BaseResponse<UpdateSkillSuggestionRespData>> {
  override suspend fun emit(value: BaseResponse<UpdateSkillSuggestionRespData>) {
    val response = value
    // zero means the response passed the check
    val result: kotlin.Result<UpdateSkillSuggestionRespData> = if (ResponseCheck.checkResult(response, "social_default") == 0) {
      val data = response.data
      // A passed check alone is not enough here, because the success value must be a non-null
      // payload of this type.
      if (data == null) {
        kotlin.Result.failure(Exception("Service returned null data for non-Unit type ${UpdateSkillSuggestionRespData::class.simpleName}"))
      } else {
        kotlin.Result.success(data)
      }
    } else {
          AppLogger.logFusedMessage("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", logLevel = Log.ERROR)
          // Uses a plain Exception with the response message when no service exception can be
          // built.
          kotlin.Result.failure(response.toServiceException() ?: Exception(response.msg))
    }
    collector.emit(result)
  }
}
