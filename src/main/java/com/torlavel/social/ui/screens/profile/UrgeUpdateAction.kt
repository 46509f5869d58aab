/*
 * A no-argument function object that forwards each invocation to the view model's urge-update
 * handler.
 */
package com.torlavel.social.ui.screens.profile

import com.torlavel.social.viewmodel.profile.UserProfileViewModel

class UrgeUpdateAction(
    private val viewModel: UserProfileViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onUrgeUpdate()
    }
}
