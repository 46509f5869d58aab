/*
 * Routes an OkResult to one of two handlers; an error passes only its exception's message, which
 * may be null.
 */
package com.torlavel.auth.mvi.vm

import com.android.basiclib.bean.OkResult

/**
 * 按请求结果分发：成功时交出数据，失败时交出错误信息
 */
inline fun <T> OkResult<T>.checkResult(onSuccess: (T) -> Unit, onFailure: (String?) -> Unit) {
    when (this) {
        is OkResult.Success -> onSuccess(data)
        is OkResult.Error -> onFailure(exception.message)
    }
}
