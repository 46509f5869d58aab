/*
 * Pairs a previous unread count with an animation key.
 */
package com.torlavel.social.data

internal data class TaraListenObservationCometDecision(
    val previousUnreadCount: Int,
    val animationKey: Int,
)
