/*
 * Marks which user a socket connection belongs to; equality compares userId only.
 */
package com.torlavel.social.net

data class WebSocketConnectionOwner(
    val userId: String
)
