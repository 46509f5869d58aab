/*
 * Pairs an owner user id with a token; toString hides both values.
 */
package com.android.basiclib.auth

internal data class WebSocketAuthContext(
    val ownerUserId: String,
    val token: String
) {
    override fun toString(): String =
        "WebSocketAuthContext(hasToken=true, hasOwnerUserId=true)"
}
