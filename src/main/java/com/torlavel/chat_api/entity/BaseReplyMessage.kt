package com.torlavel.chat_api.entity

import java.io.Serializable

/**
 * Sealed, so every implementation sits in this module; LuckReplyMessage sets entryType to 3.
 */
sealed interface BaseReplyMessage: Serializable {
    val id: String
    val isSent: Boolean
    val content: String
    val entryType: Int
}
