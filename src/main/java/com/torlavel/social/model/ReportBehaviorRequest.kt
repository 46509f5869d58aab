/*
 * Behavior report applying one behavior_type and entry_type pair to every id in entry_ids.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class ReportBehaviorRequest(
    @SerializedName("behavior_type")
    val behaviorType: Int,
    @SerializedName("entry_type")
    val entryType: Int,
    @SerializedName("entry_ids")
    val entryIds: List<String>,
)
