package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * Negative values are local send states; annotation strings mirror each value exactly.
 */
enum class ConversationMessageStatus(
    val value: Int,
) {
    @u3007Ooo("-2")
    SendRetryable(value = -2),

    @u3007Ooo("-1")
    Sending(value = -1),

    @u3007Ooo("0")
    Normal(value = 0),

    @u3007Ooo("2")
    Blocked(value = 2),

    @u3007Ooo("3")
    Recalled(value = 3),

    @u3007Ooo("-3")
    SendFailed(value = -3),
}
