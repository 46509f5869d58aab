/*
 * Pairs an entry identifier with its ProfileFlowOrigin; data-class equality compares both fields
 * together.
 */
package com.torlavel.social.ui.navigation

internal data class ProfileFlowRoot(
    val entryId: String,
    val origin: ProfileFlowOrigin
)
