package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * The annotation string and value must stay equal for each direction.
 */
enum class ConversationMessagePageDirection(
    val value: Int,
) {
    @u3007Ooo("1")
    Backward(value = 1),

    @u3007Ooo("2")
    Forward(value = 2),
}
