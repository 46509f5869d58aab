/*
 * Maps each emitted response to a Result<Unit> through callApiResultNoData, one for one.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<BaseResponse<*>>.toNoDataResult(): Flow<Result<Unit>> = map { response ->
    callApiResultNoData(response)
}
