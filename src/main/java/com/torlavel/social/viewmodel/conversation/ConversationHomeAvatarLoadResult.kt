package com.torlavel.social.viewmodel.conversation

/**
 * Outcome of one avatar warm-up load: whether it succeeded and where the image came from.
 */
internal data class ConversationHomeAvatarLoadResult(
    val succeeded: Boolean,
    val source: ConversationHomeAvatarLoadSource,
)
