/*
 * Holds one posted moment parsed from JSON: its author, status, creation time, state, optional
 * images and text, and interaction counts keyed by type, from which two computed properties read
 * the like state.
 */
package app.social.model

import app.social.model.Image as ImageInfo
import com.torlavel.social.model.foundation.RiskInfo
import com.google.gson.annotations.SerializedName

data class Moment(
    @SerializedName("moment_id") val momentId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("status") var status: Int,
    @SerializedName("create_time") val createTime: Long,
    @SerializedName("state") val state: MomentState,
    @SerializedName("images") val images: List<ImageInfo>?,
    @SerializedName("text") val text: String?,
    @SerializedName("top_weight") val topWeight: Int?,
    @SerializedName("interaction_status") val interactionStatus: Map<Int, InteractionStatus>?,
    @SerializedName("risk_info") val riskInfo: RiskInfo? = null
) {
    // Interaction type 1 holds the like state
    val likeCount: Int get() = interactionStatus?.get(1)?.count ?: 0
    /**
     * If the map or its type-1 entry is missing, this reads false and likeCount reads 0.
     */
    val isLiked: Boolean get() = interactionStatus?.get(1)?.userInteracted ?: false
}
