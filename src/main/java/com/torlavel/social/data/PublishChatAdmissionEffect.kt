/*
 * Holds the result of an admission attempt, and each variant carries the trimmed target id it
 * concerns.
 */
package com.torlavel.social.data

sealed interface PublishChatAdmissionEffect {
    data class NavigateOnce(
        val targetId: String,
    ) : PublishChatAdmissionEffect

    data class ShowGuide(
        val targetId: String,
    ) : PublishChatAdmissionEffect

    data class Error(
        val targetId: String,
    ) : PublishChatAdmissionEffect
}
