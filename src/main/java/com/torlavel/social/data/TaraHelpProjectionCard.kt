/*
 * Card id with a millisecond expiry time and a TaraHelp visibility flag.
 */
package com.torlavel.social.data

data class TaraHelpProjectionCard(
    val cardId: String,
    val expiresAtMs: Long,
    val visibleInTaraHelp: Boolean,
)
