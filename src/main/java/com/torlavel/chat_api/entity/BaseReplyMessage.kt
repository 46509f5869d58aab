package com.torlavel.chat_api.entity

import java.io.Serializable

/**
 * Implemented by the reply types of the chat modules; LuckReplyMessage sets entryType to 3.
 */
interface BaseReplyMessage: Serializable {
    val id: String
    val isSent: Boolean
    val content: String
    val entryType: Int
}
