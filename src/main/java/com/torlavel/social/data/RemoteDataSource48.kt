package com.torlavel.social.data

import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.bean.BaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** 登录响应转换成 Result<LoginRespData> */
fun Flow<BaseResponse<LoginRespData>>.toLoginResult(): Flow<Result<LoginRespData>> = map { response ->
    callLoginApi(response)
}
