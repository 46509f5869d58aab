/*
 * Handles making one moment private by sending its id to the profile view model. It then closes
 * the settings sheet and resets its visibility flag.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import app.social.model.Moment as MomentItem
import com.torlavel.social.viewmodel.profile.MomentEvent
import com.torlavel.social.viewmodel.profile.MyProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SetMomentPrivateAction(
    private val viewModel: MyProfileViewModel,
    private val moment: MomentItem,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showStatusSettings: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        viewModel.onEvent(event = MomentEvent.SetMomentPrivate(moment.momentId))
        // Resetting the flag in invokeOnCompletion lets the sheet finish hiding first, and it also
        // runs if that hide is cancelled.
        scope.launch { sheetState.hide() }.invokeOnCompletion { showStatusSettings.value = false }
    }
}
