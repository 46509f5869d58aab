/*
 * Adapts the view model's addAddressBook call into a no-argument callback, forwarding each
 * invocation directly.
 */
package com.torlavel.social.ui.screens.profile

import com.torlavel.social.viewmodel.profile.UserProfileViewModel

private class AddAddressBookAction(

    private val viewModel: UserProfileViewModel

) : () -> Unit {

    override fun invoke() {

        viewModel.addAddressBook()

    }

}
