/*
 * Turns a tapped Moment into a call to openProfileChat. That call receives the coroutine scope,
 * profile view model, network error text, main view model and nav controller captured at
 * construction. Only the moment's id changes from call to call, and it is sent as snapshotId.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.viewmodel.profile.UserProfileViewModel
import kotlinx.coroutines.CoroutineScope
import app.social.model.Moment

private class OpenMomentChatAction(

    private val coroutineScope: CoroutineScope,

    private val viewModel: UserProfileViewModel,

    private val networkErrorMessage: String,

    private val socialMainViewModel: SocialMainViewModel,

    private val navController: NavController

) : (Moment) -> Unit {

    override fun invoke(moment: Moment) {

        // Named arguments let this call list the values in any order, independent of
        // openProfileChat's parameter order.
        openProfileChat(

            entryScope = coroutineScope,

            viewModel = viewModel,

            networkErrorMessage = networkErrorMessage,

            socialMainViewModel = socialMainViewModel,

            navController = navController,

            snapshotId = moment.momentId

        )

    }

}
