/*
 * Requests chat history by posting a JSON body built from the to_recent flag and the last_msg_id
 * anchor.
 */
package com.torlavel.chat.repository

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.android.basiclib.bean.BaseBean
import com.torlavel.chat.ChatHistory
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

internal suspend fun getChatHistoryRequest(
    recent: Boolean,
    msgId: String
): BaseBean<ChatHistory> {
    // Neither value is a List, so each goes through the plain put branch; for example, recent=true
    // and msgId="42" give {"to_recent":true,"last_msg_id":"42"}.
    val pairs = arrayOf<Pair<String, Any?>>(
        "to_recent" to recent,
        "last_msg_id" to msgId
    )
    val json = JSONObject()
    for (pair in pairs) {
        // List values are stored as JSON arrays
        if (pair.second is List<*>) {
            json.put(pair.first, JSON.parseArray(JSON.toJSONString(pair.second)))
        } else {
            json.put(pair.first, pair.second)
        }
    }
    // The body is labelled as application/json with a UTF-8 charset.
    val map = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())
    return ChatRetrofit.apiService.getChatHistory(map)
}
