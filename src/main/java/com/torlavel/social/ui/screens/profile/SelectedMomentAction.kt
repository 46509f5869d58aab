/*
 * Handles selecting one moment from its settings sheet by sending its id to the profile view
 * model. It then hides the sheet and resets the flag that shows the status settings.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import app.social.model.Moment as MomentItem
import com.torlavel.social.viewmodel.profile.MomentEvent
import com.torlavel.social.viewmodel.profile.MyProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectedMomentAction(
    private val viewModel: MyProfileViewModel,
    private val moment: MomentItem,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showStatusSettings: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        viewModel.onEvent(
            event = MomentEvent.SelectedMomentEvent(moment.momentId)
        )
        // The flag is reset in the completion handler, so it changes only after hide ends, whether
        // it finishes or is cancelled.
        scope.launch { sheetState.hide() }.invokeOnCompletion { showStatusSettings.value = false }
    }
}
