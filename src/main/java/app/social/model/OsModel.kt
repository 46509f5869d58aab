/*
 * Carries a status entry (id, name, image, numeric type, time), mapped from snake_case JSON keys
 * by Gson.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

data class OsModel(
    @SerializedName("os_id") val osId: String,
    @SerializedName("status_name") val statusName: String,
    @SerializedName("status_img_url") val statusImgUrl: String,
    @SerializedName("os_type") val osType: Int,
    @SerializedName("os_time") val osTime: Long,
    @SerializedName("os") val os: String? = null,
    @SerializedName("user_interaction_type") val userInteractionType: Int? = null
)
