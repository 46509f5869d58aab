/*
 * Ties a post-reply action type to the requestId and binding of the bridge request it answers.
 */
package com.torlavel.social.foundation.h5

data class H5BridgePostReplyAction(
    val type: H5BridgePostReplyActionType,
    val requestId: String,
    val binding: H5BridgeRequestBinding,
)
