/*
 * True when the focus request token state holds null.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

private fun inputFocusRequestAbsent(inputFocusRequestToken: MutableState<Int?>): Boolean =
    inputFocusRequestToken.value == null
