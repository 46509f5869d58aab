/*
 * Sets a fixed accessibility content description on the status input for use as a semantics block,
 * giving the same text whatever the editor state holds.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.torlavel.social.viewmodel.status.UpdateStatusEditorState

class StatusTextFieldSemantics(
    private val state: State<UpdateStatusEditorState>
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription =
            "Update status content input"
    }
}
