/*
 * Gson-mapped pair: a novice guide type code and its completion flag.
 */
package com.torlavel.app_api.entity

import com.google.gson.annotations.SerializedName

data class NoviceGuideStatus(
    @SerializedName("type") val type: Int, // 新手引导类型
    @SerializedName("finished") val finished: Boolean // 是否完成
)
