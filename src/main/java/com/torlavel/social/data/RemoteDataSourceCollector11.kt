/*
 * Turns each upstream BaseResponse into a Result<ForwardTaraNetAnswerResponse>. If ResponseCheck
 * returns 0 and the data is non-null, the data is emitted as success. If the check passes but the
 * data is null, a failure naming the type is emitted instead. A failing check logs the code and
 * message, then emits the service exception or a message-only Exception.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.ForwardTaraNetAnswerResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

class RemoteDataSourceCollector11<T>(
    private val downstream: FlowCollector<Result<ForwardTaraNetAnswerResponse>>,
    private val remoteDataSource: RemoteDataSource
) : FlowCollector<T> {
    /**
     * Type erasure means the cast checks only for BaseResponse at runtime, so the type of data is
     * not verified here.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // 1. 使用强制类型转换，假设T是这个类型
        val result = value as BaseResponse<ForwardTaraNetAnswerResponse>

        // 2. 统一检查请求结果
        val isResultOk = ResponseCheck.checkResult(result, "social_default") == 0

        // 3. 根据检查结果决定如何发射数据
        if (isResultOk){
            val data = result.data
            // 检查 data 是否为 null
            if (data == null) {
                // 获取响应体类型的名称用于错误信息
                val typeName = ForwardTaraNetAnswerResponse::class.simpleName
                // A passing status code alone is not enough: null data becomes a failure, so
                // success always carries a value.
                downstream.emit(Result.failure(Exception("Service returned null data for non-Unit type $typeName")))
            } else {
                downstream.emit(Result.success(data))
            }
        }else{
            AppLogger.e("RemoteDataSource", "check result fail, code: ${result.code}, msg: ${result.msg}", priority = Log.ERROR)
            val serviceException = result.toServiceException()
            // When toServiceException gives null, result.msg is wrapped instead.
            downstream.emit(Result.failure(serviceException ?: Exception(result.msg)))
        }
    }
}
