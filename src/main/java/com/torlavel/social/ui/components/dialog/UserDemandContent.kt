/*
 * Composable content for a task-actions dialog that shows a centered row of three buttons: create,
 * edit and stop. Each button runs its own action callback and then onDismiss, so the dialog closes
 * after any choice. The caller owns the dialog's visibility and supplies all four callbacks.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.torlavel.social.R

@Composable
fun UserDemandContent(
    onDismiss: () -> Unit,
    onCreateTaskClick: () -> Unit,
    onEditTaskClick: () -> Unit,
    onStopTaskClick: () -> Unit
) {
    // Small top gap before the button row.
    Spacer(modifier = Modifier.height(4.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Create button, shown with the add icon and the default button colours.
        CommonDialogButton(
            iconRes = R.drawable.ic_common_add_bold,
            title = stringResource(R.string.my_profile_demand_dialog_create_task)
        ) {
            onCreateTaskClick()
            // Runs after the action callback, so the action is triggered before the dialog is
            // dismissed.
            onDismiss()
        }
        CommonDialogButton(
            iconRes = R.drawable.ic_common_edit,
            title = stringResource(R.string.my_profile_demand_dialog_edit_task)
        ) {
            onEditTaskClick()
            onDismiss()
        }
        // The stop button uses a translucent red background and a pinkish text colour, unlike the
        // other two buttons.
        CommonDialogButton(
            iconRes = R.drawable.ic_tara_task_stop,
            title = stringResource(R.string.my_profile_demand_dialog_stop_task),
            buttonBackground = Color(0x1AE37272),
            textColor = Color(0xE5EC9999)
        ) {
            onStopTaskClick()
            onDismiss()
        }
    }
}
