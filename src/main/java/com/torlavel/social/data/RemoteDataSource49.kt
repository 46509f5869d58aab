package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps each response through callApiResult, giving one Result<Unit> per emission.
 */
fun Flow<BaseResponse<*>>.toApiResult(): Flow<Result<Unit>> = map { response ->
    callApiResult(response)
}
