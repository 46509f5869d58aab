/*
 * Lists the seven sources or outcomes an avatar load can be tagged with.
 */
package com.torlavel.social.viewmodel.conversation

enum class ConversationHomeAvatarLoadSource {
    MEMORY_CACHE,
    MEMORY,
    DISK,
    NETWORK,
    UNKNOWN,
    FAILURE,
    CANCELLED
}
