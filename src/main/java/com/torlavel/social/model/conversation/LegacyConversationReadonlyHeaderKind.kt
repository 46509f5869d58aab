package com.torlavel.social.model.conversation

import kotlinx.serialization.Serializable

/**
 * Used with kotlinx.serialization, unlike the Gson-annotated models here.
 */
@Serializable
/**
 * Readonly header label for a legacy conversation.
 */
enum class LegacyConversationReadonlyHeaderKind {
    Message,

    Helping,
}
