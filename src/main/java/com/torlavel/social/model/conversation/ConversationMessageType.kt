package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * The value numbers are not contiguous; keep each annotation string equal to its value.
 */
enum class ConversationMessageType(
    val value: Int,
) {
    @u3007Ooo("0")
    Unknown(value = 0),

    @u3007Ooo("1")
    Text(value = 1),

    @u3007Ooo("2")
    Card(value = 2),

    @u3007Ooo("3")
    Image(value = 3),

    @u3007Ooo("4")
    Emoji(value = 4),

    @u3007Ooo("7")
    Conveyed(value = 7),
}
