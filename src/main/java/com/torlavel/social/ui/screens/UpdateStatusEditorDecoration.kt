/*
 * Decorates the status text field with a box that has 16 dp padding and top-start alignment, and
 * stacks a placeholder under the real input. The placeholder is drawn first and the inner field
 * second in the same box, so typed text sits over the placeholder's spot. The placeholder vanishes
 * as soon as the first character exists.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.viewmodel.status.UpdateStatusEditorState

class UpdateStatusEditorDecoration(
    private val state: State<UpdateStatusEditorState>
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        Box(
            modifier =
            Modifier.padding(
                16.dp
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // Placeholder is shown only while the status text is empty
            if (state.value.draft.statusText.text.length == 0) {
                Text(stringResource(R.string.update_status_placeholder), color = AppColors.textTertiary, fontSize = 16.sp, fontWeight = FontWeight.Normal)
            }
            // Must be called once so that the editable field is actually shown and can receive
            // input.
            innerTextField()
        }
    }
}
