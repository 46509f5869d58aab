/*
 * Bridge reply pairing a string envelope with an optional post-reply action, null by default.
 */
package com.torlavel.social.foundation.h5

data class H5BridgeReply(
    val envelope: String,
    val postReplyAction: H5BridgePostReplyAction? = null
) {
    override fun toString(): String =
        "H5BridgeReply(envelope=$envelope, postReplyAction=$postReplyAction)"
}
