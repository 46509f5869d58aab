/*
 * Click callback that sets the view model's feedback type to OFFER_SUGGESTION on each call and
 * keeps no state of its own.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import com.torlavel.social.viewmodel.profile.FeedbackType
import com.torlavel.social.viewmodel.profile.FeedbackViewModel

internal class SelectSuggestionFeedbackAction(
    private val viewModel: FeedbackViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.changeFeedbackType(FeedbackType.OFFER_SUGGESTION)
    }
}
