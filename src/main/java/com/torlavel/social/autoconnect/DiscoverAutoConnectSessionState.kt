/*
 * Immutable session snapshot. Its defaults describe an inactive session with no target, batch,
 * denial message or terminal suggestion.
 */
package com.torlavel.social.autoconnect

internal data class DiscoverAutoConnectSessionState(
    val isActive: Boolean = false,
    val targetUserId: String? = null,
    val recBatchId: String? = null,
    val lastDeniedMessage: String? = null,
    val controllerState: AutoConnectState = AutoConnectState(),
    val terminalSuggestion: DiscoverAutoConnectTerminalSuggestion? = null
)
