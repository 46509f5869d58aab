/*
 * Holds an entry id, its kind and an optional target user id that defaults to null when omitted.
 */
package com.torlavel.social.ui.navigation

internal data class ProfileFlowStackEntry(
    val id: String,
    val kind: ProfileFlowStackEntryKind,
    val targetUserId: String? = null
)
