package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.GenerateMsgIdResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

class RemoteDataSourceCollector12<T>(
    private val downstream: FlowCollector<Result<GenerateMsgIdResponse>>,
    private val remoteDataSource: RemoteDataSource
) : FlowCollector<T> {
    /**
     * Order matters: null data fails first, validation runs only when a validator is set (the data
     * source sets none for this type),
     * and only then is success emitted.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // 1. 使用强制类型转换，假设T是这个类型
        val result = value as BaseResponse<GenerateMsgIdResponse>
        // 2. The data source has no validator for this response type
        val validator: ((GenerateMsgIdResponse) -> Boolean)? = null
        // 2. 统一检查请求结果
        val isResultOk = ResponseCheck.checkResult(result, "social_default") == 0

        // 3. 根据检查结果决定如何发射数据
        if (isResultOk){
            val data = result.data
            // Only consulted for non-null data. No validator gives true; otherwise the validator's
            // own answer decides, so false fails the response.
            val isDataValid = data?.let { validator?.invoke(it) } ?: (validator == null)
            // 检查 data 是否为 null
            if (data == null) {
                // 获取响应体类型的名称用于错误信息
                val typeName = GenerateMsgIdResponse::class.simpleName
                downstream.emit(Result.failure(Exception("Service returned null data for non-Unit type $typeName")))
            } else if (validator != null && !isDataValid) { // 在非null的基础上进行校验
                val typeName = GenerateMsgIdResponse::class.simpleName
                downstream.emit(Result.failure(Exception("Service data validation failed for type $typeName")))
            } else {
                // data cannot be null here, because the first branch already took the null case.
                downstream.emit(Result.success(data!!))
            }
        }else{
            // Non-zero check: log first, then prefer the mapped service exception, falling back to
            // one built from msg.
            AppLogger.e("RemoteDataSource", "check result fail, code: ${result.code}, msg: ${result.msg}", priority = Log.ERROR)
            val serviceException = result.toServiceException()
            downstream.emit(Result.failure(serviceException ?: Exception(result.msg)))
        }
    }
}
