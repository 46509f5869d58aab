/*
 * Collects a Unit flow and, on each emission, leaves the status editor according to where it was
 * opened from. The viewmodel's platform picks an action first. No platform opens the own profile
 * tab, fullscreen profile pops one screen, and moment detail pops the whole update graph. The
 * action then runs on the NavController.
 */
package com.torlavel.social.ui.screens

import androidx.navigation.NavController
import com.torlavel.social.model.UpdateStatusPlatform
import com.torlavel.social.ui.navigation.ProfileGraph
import com.torlavel.social.ui.navigation.UpdateStatusGraph
import com.torlavel.social.ui.navigation.navigateTo
import com.torlavel.social.ui.screens.profile.ProfileStatusSuccessAction
import com.torlavel.social.utils.hideKeyboard
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel
import kotlinx.coroutines.flow.FlowCollector

class UpdateStatusEmitter(
    private val viewModel: UpdateStatusViewModel,
    private val controller: NavController
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        // Platform is read on every emission, so each emission uses the value it holds at that
        // moment.
        when (when (viewModel.platform) {
            null -> ProfileStatusSuccessAction.OPEN_MY_PROFILE_TAB
            UpdateStatusPlatform.FULLSCREEN_PROFILE -> ProfileStatusSuccessAction.POP_CURRENT
            UpdateStatusPlatform.MOMENT_DETAIL -> ProfileStatusSuccessAction.POP_UPDATE_GRAPH
        }) {
            ProfileStatusSuccessAction.POP_CURRENT -> controller.popBackStack()
            ProfileStatusSuccessAction.POP_UPDATE_GRAPH -> {
                controller.hideKeyboard()
                controller.popBackStack<UpdateStatusGraph>(inclusive = true)
            }
            ProfileStatusSuccessAction.OPEN_MY_PROFILE_TAB -> {
                controller.hideKeyboard()
                // The update graph is popped before navigating, so the editor is not left beneath
                // the profile tab on the back stack.
                controller.popBackStack<UpdateStatusGraph>(inclusive = true)
                controller.navigateTo(ProfileGraph)
            }
        }
    }
}
