/*
 * Gson request body naming the single moment id to mark as seen.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class MarkMomentFeedSeenRequest(
    @SerializedName("seen_moment_id")
    val seenMomentId: String,
)
