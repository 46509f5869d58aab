/*
 * Gson request body for accepting an auto-connect run, with snake_case JSON keys and an integer
 * terminal kind.
 */
package com.torlavel.social.autoconnect

import com.google.gson.annotations.SerializedName

data class AcceptAutoConnectApiRequest(
    @field:SerializedName("run_id") val runId: String,
    @field:SerializedName("terminal_kind") val terminalKind: Int,
    @field:SerializedName("draft") val draft: AutoConnectDraftPayload? = null
)
