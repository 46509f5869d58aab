/*
 * Declares one blocking stream call and two suspending calls for auto-connect, each taking its own
 * request type.
 */
package com.torlavel.social.autoconnect

import com.android.basiclib.bean.BaseResponse
import java.io.IOException
import okhttp3.ResponseBody

internal interface AutoConnectApi {
    /**
     * The caller must close the returned OkHttp body.
     */
    @Throws(IOException::class)
    fun openStream(request: AutoConnectStreamApiRequest): ResponseBody

    suspend fun acceptAutoConnect(
        request: AcceptAutoConnectApiRequest,
    ): BaseResponse<Unit>

    suspend fun stopAutoConnect(
        request: StopAutoConnectApiRequest,
    ): BaseResponse<Unit>
}
