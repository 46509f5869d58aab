/*
 * Groups avatar warm requests into pending, in-flight and warmed lists as one value.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationHomeAvatarQueueSnapshot(
    val pending: List<ConversationHomeAvatarWarmRequest>,
    val inFlight: List<ConversationHomeAvatarWarmRequest>,
    val warmed: List<ConversationHomeAvatarWarmRequest>,
)
