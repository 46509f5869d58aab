/*
 * Asks the chat API to generate message ids, sending the wanted count in a JSON body such as
 * {"request_cnt": 3} for requestCnt = 3.
 */
package com.torlavel.chat.repository

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.android.basiclib.bean.BaseBean
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

internal suspend fun generateMsgIdRequest(
    requestCnt: Int
): BaseBean<HashMap<String, List<String>>> {
    // The only pair holds an Int, so the List branch below is never taken for this request.
    val pairs = arrayOf<Pair<String, Any?>>("request_cnt" to requestCnt)
    val json = JSONObject()
    for (pair in pairs) {
        // List values are stored as JSON arrays
        if (pair.second is List<*>) {
            json.put(pair.first, JSON.parseArray(JSON.toJSONString(pair.second)))
        } else {
            json.put(pair.first, pair.second)
        }
    }
    // The JSON object is serialized and sent as a UTF-8 JSON body, and the reply is a map from
    // string keys to lists of strings.
    val map = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())
    return ChatRetrofit.apiService.generateMsgId(
        map
    )
}
