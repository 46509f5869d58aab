/*
 * Names the two origins a home projection commit can come from.
 */
package com.torlavel.social.data.local.entities

enum class ConversationHomeProjectionCommitSource {
    Lookup,
    ExternalMutation,
}
