/*
 * Wraps suspend API calls. httpRequest folds the reply envelope into an OkResult, while
 * executeRequest keeps the envelope and only turns a thrown exception into one.
 */
package com.android.basiclib.engine.network

import com.android.basiclib.bean.BaseBean
import com.android.basiclib.bean.OkResult

/** Runs one API call: code 0 gives its data, any other code or a thrown exception an error. */
@Suppress("UNCHECKED_CAST")
suspend fun <T> httpRequest(call: suspend () -> BaseBean<T>): OkResult<T> = try {
    val response = call()
    // On code 0, a null data passes the unchecked cast and becomes Success(null).
    if (response.code == 0) OkResult.Success(response.data as T) else OkResult.Error(Exception(response.msg))
} catch (e: Exception) {
    OkResult.Error(e)
}

/** Runs one API call and hands back its reply; a thrown exception becomes a reply with code -1 and its message. */
suspend fun <T> executeRequest(call: suspend () -> BaseBean<T>): BaseBean<T> = try {
    call()
} catch (e: Exception) {
    // A null exception message becomes an empty msg.
    BaseBean(code = -1, msg = e.message.orEmpty())
}
