package com.android.basiclib.base.vm

import com.android.basiclib.bean.BaseBean
import com.android.basiclib.bean.OkResult

/** Base of the legacy modules' repositories; their calls go through engine.network.httpRequest. */
abstract class BaseRepository {
    /** A reply with code 0 gives its data; any other code gives an error carrying the server's msg. */
    @Suppress("UNCHECKED_CAST")
    fun <T> handleApiErrorResponse(bean: BaseBean<T>): OkResult<T> =
        if (bean.code == 0) OkResult.Success(bean.data as T) else OkResult.Error(Exception(bean.msg))
}
