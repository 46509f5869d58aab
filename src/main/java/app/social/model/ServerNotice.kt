package app.social.model

import com.google.gson.annotations.SerializedName

/**
 * 服务端通知
 */
data class ServerNotice(
    @SerializedName("notice_type") val noticeType: Int,
    @SerializedName("extras") val extras: Map<String, String>,
    @SerializedName("body") val body: String,
    @SerializedName("notice_id") val noticeId: String? = null,
    @SerializedName("send_time_ms") val sendTimeMs: Long = 0L,
)
