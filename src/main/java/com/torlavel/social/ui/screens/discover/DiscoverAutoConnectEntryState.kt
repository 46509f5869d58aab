/*
 * Tells whether AutoConnect entry is enabled, with an optional batch id.
 */
package com.torlavel.social.ui.screens.discover

internal data class DiscoverAutoConnectEntryState(
    val enabled: Boolean,
    val batchId: String?
)
