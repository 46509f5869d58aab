package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** 把每个响应转换成 Result<Unit> */
fun Flow<BaseResponse<*>>.toUnitResult(): Flow<Result<Unit>> = map { response ->
    callApiResultUnit(response)
}
