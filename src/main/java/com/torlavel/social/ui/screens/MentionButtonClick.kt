/*
 * Opens the mention picker from a button, anchored at the start of the current status text
 * selection, with the anchor's second flag set to false.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import com.torlavel.social.viewmodel.status.MomentMentionAnchor
import com.torlavel.social.viewmodel.status.UpdateStatusEditorState

class MentionButtonClick(
    private val onOpenMentionSelect: (MomentMentionAnchor) -> Unit,
    private val state: State<UpdateStatusEditorState>
) : () -> Unit {
    override fun invoke() {
        // Read at click time, so a caret placed after two characters gives anchor index 2.
        val anchorIndex = state.value.draft.statusText.selection.start
        onOpenMentionSelect(
            MomentMentionAnchor(
                anchorIndex,
                false
            )
        )
    }
}
