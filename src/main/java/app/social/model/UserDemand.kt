/*
 * Maps a user's demand from JSON with description, images, snapshot id and optional prompt and
 * risk info; the task counts as running only when the demand string is non-empty, whatever the
 * other fields hold.
 */
package app.social.model

import app.social.model.Image as ImageInfo
import com.torlavel.social.model.foundation.RiskInfo
import com.google.gson.annotations.SerializedName

data class UserDemand(
    @SerializedName("demand") val demand: String,
    @SerializedName("desc") val desc: String,
    @SerializedName("images") val images: List<ImageInfo>,
    @SerializedName("prompt") val prompt: String? = null,
    @SerializedName("snapshot_id") val snapshotId: String,
    @SerializedName("risk_info") val riskInfo: RiskInfo? = null
) {
    /**
     * 当前是否在执行中, 有demand则表示在执行中
     */
    fun isTaskRunning(): Boolean {
        return demand.isNotEmpty()
    }
}
