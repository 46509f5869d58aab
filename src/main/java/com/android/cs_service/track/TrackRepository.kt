/*
 * Turns tracking calls into API requests: each suspend method builds the request for
 * TrackRetrofit's service and runs it inside the inherited httpRequest wrapper, whose result
 * becomes the method's return value.
 */
package com.android.cs_service.track

import com.android.basiclib.base.vm.BaseRepository
import com.android.basiclib.engine.network.httpRequest

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

class TrackRepository : BaseRepository() {

    suspend fun reportUserStatus(statusType: UserStatusType, value: String, jpushRid: String?) = httpRequest {
        TrackRetrofit.apiService.reportUserStatus(ReportUserStatusReq(statusType.value, value, jpushRid))
    }

    /**
     * For example behaviorType 1, entryType 4 and ids ["a","b"] give
     * {"behavior_type":1,"entry_type":4,"entry_id_list":["a","b"]}; an empty list sends [].
     */
    suspend fun trackCommunityBehavior(behaviorType: Int, entryType: Int, entryIdList: List<String>) = httpRequest {
        // The behavior endpoint takes a raw JSON body
        val body = JSONObject()
            .put("behavior_type", behaviorType)
            .put("entry_type", entryType)
            .put("entry_id_list", JSONArray(entryIdList))
            .toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        TrackRetrofit.apiService.reportCommunityBehavior(body)
    }
}
