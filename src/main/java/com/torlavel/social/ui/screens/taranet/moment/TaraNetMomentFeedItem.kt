/*
 * A value type whose equality compares the id, the author and the creation seconds.
 */
package com.torlavel.social.ui.screens.taranet.moment

internal data class TaraNetMomentFeedItem(
    val id: String,
    val authorUserId: String,
    val createdAtSeconds: Long,
)
