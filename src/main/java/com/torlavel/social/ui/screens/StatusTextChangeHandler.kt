/*
 * Handles each edit of the status field. It clamps the new value against the previous one,
 * publishes the result, then asks getCursorIndexBeforeSelection for an anchor index. If that call
 * returns an index that the previous text did not also yield, the mention picker opens with the
 * anchor's second flag set to true.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.viewmodel.status.MomentMentionAnchor
import com.torlavel.social.viewmodel.status.clampToMaxLength
import com.torlavel.social.viewmodel.status.getCursorIndexBeforeSelection
import com.torlavel.social.viewmodel.status.UpdateStatusEditorState

class StatusTextChangeHandler(
    private val onTextChanged: (TextFieldValue) -> Unit,
    private val state: State<UpdateStatusEditorState>,
    private val onOpenMentionSelect: (MomentMentionAnchor) -> Unit
) : (TextFieldValue) -> Unit {
    override fun invoke(nextValue: TextFieldValue) {
        // Captured before onTextChanged runs, so both the clamp and the later comparison use the
        // text as it was before this edit.
        val previousValue = state.value.draft.statusText
        val limitedValue = clampToMaxLength(previousValue, nextValue)
        onTextChanged(limitedValue)
        val insertedAtIndex = getCursorIndexBeforeSelection(limitedValue)
        if (insertedAtIndex != null) {
            // Open the mention picker only when the index differs from the previous text
            val previousInsertIndex = getCursorIndexBeforeSelection(previousValue)
            if (previousInsertIndex == null || previousInsertIndex != insertedAtIndex) {
                onOpenMentionSelect(
                    MomentMentionAnchor(
                        insertedAtIndex,
                        true
                    )
                )
            }
        }
    }
}
