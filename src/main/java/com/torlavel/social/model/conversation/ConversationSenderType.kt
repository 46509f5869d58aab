package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * Each annotation string must match its value; Unknown is zero.
 */
enum class ConversationSenderType(
    val value: Int,
) {
    @u3007Ooo("0")
    Unknown(value = 0),

    @u3007Ooo("1")
    User(value = 1),

    @u3007Ooo("2")
    Agent(value = 2),

    @u3007Ooo("3")
    System(value = 3),
}
