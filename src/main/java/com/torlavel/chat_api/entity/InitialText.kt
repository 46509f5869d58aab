/*
 * Carries optional text or reply message; both default to null.
 */
package com.torlavel.chat_api.entity

import java.io.Serializable

data class InitialText(
    val text: String? = null,
    val replyMessage: BaseReplyMessage? = null
) : Serializable
