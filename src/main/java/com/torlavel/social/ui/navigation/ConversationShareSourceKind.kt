/*
 * Serializable set of source kinds that a conversation share route can point at.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
enum class ConversationShareSourceKind {
    USER,
    USER_DEMAND,
}
