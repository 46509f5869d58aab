/*
 * Asks the given focus requester to move input focus to its field.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.focus.FocusRequester

internal fun requestFocusOnStart(
    focusRequester: FocusRequester,
) {
    focusRequester.requestFocus()
}
