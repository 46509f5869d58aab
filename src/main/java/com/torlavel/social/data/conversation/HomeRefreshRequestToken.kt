/*
 * Wraps a sequence number that identifies one home refresh request.
 */
package com.torlavel.social.data.conversation

private data class HomeRefreshRequestToken(
    val sequence: Long
)
