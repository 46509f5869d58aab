/*
 * Callable that asks the view model to submit the feedback each time it is invoked.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import com.torlavel.social.viewmodel.profile.FeedbackViewModel

internal class SubmitFeedbackAction(
    private val viewModel: FeedbackViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.submit()
    }
}
