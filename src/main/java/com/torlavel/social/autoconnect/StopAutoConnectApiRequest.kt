/*
 * Gson request body for stopping a run, serialised with the run_id and step_seq keys.
 */
package com.torlavel.social.autoconnect

import com.google.gson.annotations.SerializedName

data class StopAutoConnectApiRequest(
    @SerializedName("run_id")
    val runId: String,
    @SerializedName("step_seq")
    val stepSeq: Int
)
