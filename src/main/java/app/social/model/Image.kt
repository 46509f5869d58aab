package app.social.model

import com.google.gson.annotations.SerializedName

/**
 * 图片信息
 */
data class Image(
    @SerializedName("img_id") val imgId: String,
    @SerializedName("orig_url") val origUrl: String,
    @SerializedName("thumb_url") val thumbUrl: String,
    @SerializedName("height") val height: Int,
    @SerializedName("width") val width: Int,
    @SerializedName("explain") val explain: String?
)
