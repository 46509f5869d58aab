/*
 * Top-bar flags, all false by default and filled in by toTopBarState.
 */
package com.torlavel.social.viewmodel.status

data class UpdateStatusTopBarState(
    val isPosting: Boolean = false,
    val isPostButtonEnabled: Boolean = false,
    val isContentEdited: Boolean = false,
)
