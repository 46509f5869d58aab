/*
 * Request body naming a target user, serialized as target_user_id and interaction_type.
 */
package com.torlavel.social.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

/**
 * interactionType is 1 unless the caller passes another value.
 */
@StabilityInferred(parameters = 0)
data class BlockMomentFeedUserRequest(
    /** 目标userId */
    @SerializedName("target_user_id") val targetUserId: String,
    @SerializedName("interaction_type") val interactionType: Int = 1,
)
