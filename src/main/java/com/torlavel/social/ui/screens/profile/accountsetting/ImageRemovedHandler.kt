/*
 * Forwards each URI it receives to the view model's onImageRemoved, as a plain (Uri) -> Unit.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import android.net.Uri

import com.torlavel.social.viewmodel.profile.FeedbackViewModel

private class ImageRemovedHandler(
    private val viewModel: FeedbackViewModel
): (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        viewModel.onImageRemoved(uri)
    }
}
