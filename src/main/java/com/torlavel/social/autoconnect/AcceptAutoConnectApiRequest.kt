package com.torlavel.social.autoconnect

import u6c11u53cb.u3007Ooo

/**
 * Wire form of the accept request; the terminal kind is sent as an Int.
 */
data class AcceptAutoConnectApiRequest(
    @field:u3007Ooo("run_id") val runId: String,
    @field:u3007Ooo("terminal_kind") val terminalKind: Int,
    @field:u3007Ooo("draft") val draft: AutoConnectDraftPayload? = null
)
