/*
 * Requests the OS list from the API, turning a null cursor into an empty string inside the
 * ListOsReq body.
 */
package com.torlavel.chat.repository

import com.android.basiclib.bean.BaseBean
import com.torlavel.chat.entity.ListOsReq
import com.torlavel.chat.entity.ListOsRespData

suspend fun listOsRequest(cursor: String?): BaseBean<ListOsRespData> {
    val body = ListOsReq(cursor ?: "")
    return ChatRetrofit.apiService.listOs(body)
}
