/*
 * Holds the relation capsule's UI state; by default only the label shows, with no capsule or
 * avatars.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationRelationUiState(
    val label: String,
    val stateDescription: String,
    val showContent: Boolean = true,
    val showCapsule: Boolean = false,
    val showDualTaraAvatars: Boolean = false,
    val taraAvatarUrls: List<String> = emptyList(),
)
