/*
 * Handles the pin choice for one moment by sending a pin event to the profile view model. It then
 * hides the bottom sheet in the given scope and clears the flag that shows the status settings.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import app.social.model.Moment as MomentItem
import com.torlavel.social.viewmodel.profile.MomentEvent
import com.torlavel.social.viewmodel.profile.MyProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PinMomentAction(
    private val viewModel: MyProfileViewModel,
    private val moment: MomentItem,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showStatusSettings: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // The flag is true only when topWeight is above zero: null or 0 gives false, and 3 gives
        // true.
        viewModel.onEvent(
            event = MomentEvent.PinMoment(moment.momentId, (moment.topWeight ?: 0) > 0)
        )
        // invokeOnCompletion runs whether hide finishes or is cancelled, so the settings flag is
        // cleared in both cases.
        scope.launch { sheetState.hide() }.invokeOnCompletion { showStatusSettings.value = false }
    }
}
