/*
 * Gson-mapped interaction state: a type code, a count, whether the user took part, and an optional
 * follow moment id.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

data class InteractionStatus(
    @SerializedName("interaction_type")
    val interactionType: Int,
    @SerializedName("count")
    val count: Int,
    @SerializedName("user_interacted")
    val userInteracted: Boolean,
    @SerializedName("follow_moment_id")
    val followMomentId: String? = null
)
