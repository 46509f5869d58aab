/*
 * Adapts a stream of moment-creation responses into Results, each mapped by callApiResultEntity,
 * so null data comes out as a failure.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.CreateMomentResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<BaseResponse<CreateMomentResp>>.toCreateMomentResult(): Flow<Result<CreateMomentResp>> = map { response ->
    callApiResultEntity(response)
}
