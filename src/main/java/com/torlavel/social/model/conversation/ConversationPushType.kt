package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * The annotation strings match the values; Unknown takes value zero.
 */
enum class ConversationPushType(
    val value: Int,
) {
    @u3007Ooo("0")
    Unknown(value = 0),

    @u3007Ooo("1")
    MessageUpsert(value = 1),

    @u3007Ooo("2")
    InboxChanged(value = 2),

    @u3007Ooo("3")
    RelationshipChanged(value = 3),
}
