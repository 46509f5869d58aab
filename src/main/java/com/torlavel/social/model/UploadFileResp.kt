/*
 * Carries a file upload's reply: stored URL, ID and optional image details.
 */
package com.torlavel.social.model

import app.social.model.Image as ImageInfo
import com.google.gson.annotations.SerializedName

data class UploadFileResp(
    @SerializedName("file_url")  // 上传后的文件 URL
    val fileUrl: String,
    @SerializedName("file_id")  // 文件 ID
    val fileId: String,
    @SerializedName("img")  // 已上传文件信息
    val img: ImageInfo? = null,
) {
    /**
     * True only when both URL and ID are non-empty.
     */
    val isSuccess: Boolean
        get() = fileUrl.isNotEmpty() && fileId.isNotEmpty()
}
