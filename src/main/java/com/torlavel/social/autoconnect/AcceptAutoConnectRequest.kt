/*
 * Accept request holding a typed terminal kind and an optional draft.
 */
package com.torlavel.social.autoconnect

data class AcceptAutoConnectRequest(
    val runId: String,
    val terminalKind: AutoConnectTerminalKind,
    val draft: AutoConnectDraftPayload? = null
)
