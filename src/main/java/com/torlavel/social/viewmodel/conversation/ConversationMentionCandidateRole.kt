/*
 * Three plain values with no fields or logic of their own.
 */
package com.torlavel.social.viewmodel.conversation

/** Mention candidate categories. */
enum class ConversationMentionCandidateRole {
    PeerTara,
    PeerUser,
    SelfTara
}
