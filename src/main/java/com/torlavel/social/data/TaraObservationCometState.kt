/*
 * Unread count that defaults to zero, with an optional notice creation time.
 */
package com.torlavel.social.data

data class TaraObservationCometState(
    val unreadCount: Int = 0,
    val noticeCreateTime: Long? = null,
)
