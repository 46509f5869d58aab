/*
 * Holds the Auto Connect stream request fields, which Gson reads and writes under snake_case JSON
 * keys.
 */
package com.torlavel.social.autoconnect

import com.google.gson.annotations.SerializedName

data class AutoConnectStreamApiRequest(
    @SerializedName("target_user_id")
    val targetUserId: String,
    @SerializedName("rec_batch_id")
    val recBatchId: String,
    @SerializedName("at_top")
    val atTop: Boolean
)
