/*
 * Pairs an entry, given by its type code and id, with an interaction type code.
 */
package com.torlavel.social.autoconnect

data class AutoConnectInteractionPayload(
    val entryType: Int,
    val entryId: String,
    val interactionType: Int,
)
