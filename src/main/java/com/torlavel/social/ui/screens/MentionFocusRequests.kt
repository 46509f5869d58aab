/*
 * Suspends while it collects the view model's mention focus requests, so each emission focuses the
 * given requester and shows the keyboard. It returns only when that flow completes or the calling
 * coroutine is cancelled.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

internal suspend fun collectMentionFocusRequests(
    viewModel: UpdateStatusViewModel,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
) {
    viewModel.mentionFocusRequests.collect(
        FocusRequestCollector(
            focusRequester = focusRequester,
            keyboardController = keyboardController,
        )
    )
}
