/*
 * Names the four states the conversation relationship header can take.
 */
package com.torlavel.social.ui.screens.conversation

enum class ConversationRelationshipHeaderContent {
    Hidden,
    Subtitle,
    CapsuleReserved,
    CapsuleVisible,
}
