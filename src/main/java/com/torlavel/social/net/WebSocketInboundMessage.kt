/*
 * Inbound payload paired with an owner user id, constructible only within this module.
 */
package com.torlavel.social.net

data class WebSocketInboundMessage internal constructor(
    val payload: String,
    val ownerUserId: String,
)
