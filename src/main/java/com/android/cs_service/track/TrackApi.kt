/*
 * Retrofit endpoints for tracking, both suspending POSTs that return the shared BaseBean wrapper,
 * with the service built by TrackRetrofit.
 */
package com.android.cs_service.track

import com.android.basiclib.bean.BaseBean

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface TrackApi {
    /**
     * Takes a prebuilt body so TrackRepository decides the exact JSON.
     */
    @POST("/api/community/v1/behavior/report")
    suspend fun reportCommunityBehavior(@Body request: RequestBody): BaseBean<Any>

    @POST("/api/tara/v1/user_status/report")
    suspend fun reportUserStatus(@Body request: ReportUserStatusReq): BaseBean<Any>
}
