package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * By default the fallback is shown, because hidden is false, with no text given.
 */
data class ConversationUnsupportedMessageFallback(
    @u3007Ooo("hidden")
    val hidden: Boolean = false,
    @u3007Ooo("text")
    val text: String? = null,
)
